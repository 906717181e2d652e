/*
 * Shared supertype; IRequestModel only accepts response types that derive from it.
 */
package com.ixbeno.content

open class BaseContent()
