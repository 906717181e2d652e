/*
 * Stateless singleton with no members; every reference shares one instance.
 */
package com.ixbeno.utils

object PlaceholderObject
