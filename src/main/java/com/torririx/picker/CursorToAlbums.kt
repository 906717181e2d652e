/*
 * Groups cursor rows into albums by bucket, plus one leading album that holds every item. Each row
 * becomes a content URI built from uri and the row's ID. Rows whose DATA path is not an existing
 * file are skipped. The cursor is closed here, so it must not be used after this mapper runs.
 */
package com.torririx.picker

import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import com.adgvcxz.IEvent
import com.torririx.base.util.ex.ResourceUtils
import io.reactivex.functions.Function
import java.io.File

internal class CursorToAlbums constructor(private val event: IEvent, private val uri :Uri) : Function<Cursor, java.util.ArrayList<Album>> {

    override fun apply(data: Cursor): java.util.ArrayList<Album> {
        val albums = java.util.ArrayList<Album>()
        val fullPath = ResourceUtils.getString(R.string.video_image_all)
        val allAlbum = Album("ALL", fullPath, null)

        val columnIndexID =if((event as PickerRequestEvent).multiSelect) data.getColumnIndexOrThrow(MediaStore.Video.Media._ID) else data.getColumnIndexOrThrow(MediaStore.Images.Media._ID)

        while (data.moveToNext()) {
            try {
                val albumId = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID))
                var album = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                if (album == null) album = "Unknown"
                val id = data.getLong(columnIndexID)
                val imageUri = ContentUris.withAppendedId(uri, id)
                val path = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                // A null DATA path makes File throw, and the catch below turns that into a skipped
                // row, as it does for any other failing row.
                if (!File(path).isFile)
                    continue

                val albumInfo = Album(albumId, album, imageUri)
                // The lookup relies on Album equality and scans the list once per row. Because
                // rows arrive newest first, a bucket's cover is its newest item.
                if (!albums.contains(albumInfo)) {
                    albumInfo.cover = imageUri
                    albumInfo.photos.add(imageUri)
                    albums.add(albumInfo)

                } else {
                    val pair = albums[albums.indexOf(albumInfo)]
                    pair.photos.add(imageUri)
                }

                allAlbum.photos.add(imageUri)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        if (allAlbum.photos.size > 0)
            allAlbum.cover = allAlbum.photos[0]

        data.close()
        // Inserted at index 0 after the loop, even when it is empty, so SetIndex(0) selects it.
        albums.add(0, allAlbum)
        return albums
    }
}
