/*
 * Describes a generic type such as List<String> at runtime by pairing a raw class with its type
 * arguments.
 */
package com.ixbeno.utils

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ParameterizedTypeImpl constructor(private val raw: Class<*>, private var args: Array<Type>) : ParameterizedType {

    override fun getActualTypeArguments(): Array<Type> {
        return args
    }

    /**
     * A null owner marks the type as top-level rather than nested in another type.
     */
    override fun getOwnerType(): Type? {
        return null
    }

    override fun getRawType(): Type {
        return raw
    }
}
