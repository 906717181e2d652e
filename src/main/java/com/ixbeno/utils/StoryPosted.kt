/*
 * A stateless singleton whose type alone serves as an event value.
 */
package com.ixbeno.utils

object StoryPosted
