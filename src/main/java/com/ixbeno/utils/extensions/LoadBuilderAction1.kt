/*
 * A private, file-scoped function object whose invoke leaves the passed builder untouched.
 */
package com.ixbeno.utils.extensions

private object LoadBuilderAction1 : (GlideBuilder) -> Unit {
    override fun invoke(builder: GlideBuilder) {
    }
}
