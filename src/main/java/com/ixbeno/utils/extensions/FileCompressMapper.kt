/*
 * Maps each file to the Observable that compressImage returns for it, for use in concatMap.
 */
package com.ixbeno.utils.extensions

import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.io.File

internal object FileCompressMapper : Function<File, ObservableSource<out File>> {
    override fun apply(it: File): ObservableSource<out File> {
        return it.compressImage()
    }
}
