/*
 * Runs the media query for a PickerRequestEvent and emits the cursor once, then completes. A null
 * cursor just completes, so no albums follow.
 */
package com.torririx.picker

import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import com.adgvcxz.IEvent
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.util.concurrent.TimeUnit

internal class CursorQuery constructor(private val event: IEvent, private val uri: Uri, private val projection: Array<String>) : ObservableOnSubscribe<Cursor> {
    override fun subscribe(emitter: ObservableEmitter<Cursor>) {
        // The event must be a PickerRequestEvent or the cast throws. For video, only rows with a
        // DURATION of at most 15000 ms pass. Rows come newest first by DATE_ADDED.
        val cursor = (event as PickerRequestEvent).activity
            .contentResolver.query(
                uri,
                projection,
                if (event.multiSelect) MediaStore.Video.Media.DURATION + " <= ?" else null,
                if (event.multiSelect) arrayOf(TimeUnit.MILLISECONDS.convert(15,TimeUnit.SECONDS).toString()) else null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")
        Log.e("jdoe","cursor  "+cursor)
        if (cursor != null) emitter.onNext(cursor)
        emitter.onComplete()
    }
}
