/*
 * Works out how large to draw an image on this device's screen. getScaledSize reads the pixel
 * bounds through getImageSize and swaps them when the EXIF orientation says 90 or 270 degrees. It
 * then scales them to fit the display while keeping the aspect ratio. getPath resolves a content
 * URI to its DATA file path so the EXIF data can be opened from a file.
 */
package com.torririx.picker

import android.app.Activity
import android.content.ContentResolver
import android.database.Cursor
import android.graphics.BitmapFactory
import android.graphics.Point
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

class ImageUtils {
	companion object Helper {
		private val TAG = "k"
		private val MAX_SIZE = 1600
		private val SCHEME_CONTENT = "content"

		private fun needsRotation(resolver: ContentResolver, uri: Uri): Boolean {
			val ei: ExifInterface
			try {
				ei = ExifFactory.openExif(getPath(resolver, uri))
			} catch (e: IOException) {
				Log.e(TAG, "could not read exif info of the image: " + uri)
				// An unreadable EXIF block counts as no rotation, so the raw dimensions are used.
				return false
			}
		
			val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				return true
			}
			return false
		}

		fun getImageSize(resolver: ContentResolver, uri: Uri): Point {
			var istream: InputStream? = null
			try {
				val bmpFactoryOptions = BitmapFactory.Options()
				// Bounds-only decoding fills outWidth and outHeight without loading pixels.
				bmpFactoryOptions.inJustDecodeBounds = true
				istream = resolver.openInputStream(uri)
				BitmapFactory.decodeStream(istream, null, bmpFactoryOptions)
				return Point(bmpFactoryOptions.outWidth, bmpFactoryOptions.outHeight)
			} catch (e: FileNotFoundException) {
				// A missing file yields 0×0, which getScaledSize turns into the MAX_SIZE square.
				return Point(0, 0)
			} finally {
				try {
					if (istream != null) {
						istream.close()
					}
				} catch (e: IOException) {
					e.printStackTrace()
				}
			
			}
		}

		fun getScaledSize(uri: Uri, activity: Activity): Point {
			val resolver = activity.contentResolver

			val imageSize = getImageSize(resolver, uri)
			var width = imageSize.x
			var height = imageSize.y

			val needsRotation = needsRotation(resolver, uri)
			if (needsRotation) {
				val tmp = width
				width = height
				height = tmp
			}

			// A zero height would divide by zero below, so a fixed 1600×1600 is returned instead.
			if (height == 0) {
				return Point(MAX_SIZE, MAX_SIZE)
			}

			val displayMetrics = DisplayMetrics()
			val windowmanager = activity.windowManager
			windowmanager.defaultDisplay.getMetrics(displayMetrics)
			val screenWidth = displayMetrics.widthPixels.toFloat()
			val screenHeight = displayMetrics.heightPixels.toFloat()

			val imageWidth = width.toFloat()
			val imageHeight = height.toFloat()
			// E.g. screen 1080×1920, image 540×1200: widthScale 2.0, heightScale 1.6, giving
			// 864×1920.
			val widthScale = screenWidth / imageWidth
			val heightScale = screenHeight / imageHeight

			// The smaller scale wins so both sides fit. E.g. screen 1080×1920, image 2000×1000:
			// widthScale 0.54, heightScale 1.92, giving 1080×540. Images smaller than the screen
			// are enlarged.
			if (widthScale > heightScale) {
				return Point((imageWidth * heightScale).toInt(), (imageHeight * heightScale).toInt())
			} else {
				return Point((imageWidth * widthScale).toInt(), (imageHeight * widthScale).toInt())
			}
		}

		fun getPath(resolver: ContentResolver, uri: Uri?): String? {
			if (uri == null) {
				return null
			}
			val scheme = uri.scheme
			if (SCHEME_CONTENT == scheme) {
				var pathString: String? = null
				var mCursor: Cursor? = null
				try {
					mCursor = resolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
					// With no row the result stays null, and the cursor is closed in every case.
					if (mCursor != null && mCursor.moveToFirst()) {
						val index = mCursor.getColumnIndex(MediaStore.MediaColumns.DATA)
						pathString = mCursor.getString(index)
					}
				} finally {
					if (mCursor != null) {
						mCursor.close()
					}
				}
				return pathString
			}

			// URIs with any other scheme return their own path.
			return uri.path
		}
	}
}
