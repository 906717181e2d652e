/*
 * Returns a new list with the file appended and leaves the accumulated list as it was.
 */
package com.ixbeno.utils.extensions

import io.reactivex.functions.BiFunction
import java.io.File

internal object FileListReducer : BiFunction<List<File>, File, List<File>> {
    override fun apply(t1: List<File>, t2: File): List<File> {
        return t1 + listOf(t2)
    }
}
