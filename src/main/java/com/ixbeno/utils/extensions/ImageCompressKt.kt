/*
 * Downscales images and saves them again as JPEG files. compressImage decodes one file into a
 * Bitmap through uCrop's BitmapLoadUtils and emits it from the load callback. BitmapToFileMapper
 * then saves it, and applyHttpSchedulers is applied to the chain. compressImages runs
 * compressImage on each file of a list in turn and collects the results.
 */
package com.ixbeno.utils.extensions

import android.graphics.Bitmap
import android.net.Uri
import com.torririx.base.util.ex.applyHttpSchedulers
import com.ixbeno.utils.CacheFiles
import com.yalantis.ucrop.callback.BitmapLoadCallback
import com.yalantis.ucrop.model.ExifInfo
import com.yalantis.ucrop.util.BitmapLoadUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.io.FileNotFoundException

fun File.compressImage(): Observable<File> {
    return Observable.create(object : ObservableOnSubscribe<Bitmap> {
        override fun subscribe(it: ObservableEmitter<Bitmap>) {
            val parentPath = CacheFiles.tempDir.absolutePath
            val filePath = "$parentPath/${System.currentTimeMillis()}.png"
            // The decode is bounded to 1080 by 1080. The .png path is only passed to the loader as
            // its output Uri, and the saved file is named separately.
            BitmapLoadUtils.decodeBitmapInBackground(
                app,
                Uri.fromFile(this@compressImage),
                Uri.fromFile(File(filePath)),
                1080,
                1080,
                object : BitmapLoadCallback {
                    override fun onBitmapLoaded(
                        bitmap: Bitmap,
                        exifInfo: ExifInfo,
                        imageInputPath: String,
                        imageOutputPath: String?
                    ) {
                        if (imageOutputPath != null) {
                            it.onNext(bitmap)
                        } else {
                            it.onError(FileNotFoundException())
                        }
                        it.onComplete()
                    }

                    override fun onFailure(bitmapWorkerException: Exception) {
                        it.onError(bitmapWorkerException)
                        it.onComplete()
                    }
                })
        }
    }).map(BitmapToFileMapper).applyHttpSchedulers()
}

/**
 * concatMap keeps input order and handles one file at a time. An empty list yields one empty list,
 * and an error from any file ends the whole result.
 */
fun List<File>.compressImages(): Observable<List<File>> {
    return Observable.fromIterable(this)
        .concatMap(FileCompressMapper)
        .reduce(
            emptyList(),
            FileListReducer
        )
        .toObservable()
}
