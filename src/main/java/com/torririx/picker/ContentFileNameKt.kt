package com.torririx.picker

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns

/**
 * The first row's DISPLAY_NAME; with no cursor, no row or no such column the initial empty name.
 */
fun ContentResolver.getFileName(fileUri: Uri): String {
	var name = ""
	val cursor = query(fileUri, null, null, null, null)
	cursor?.apply {
		val displayNameIndex = getColumnIndex(OpenableColumns.DISPLAY_NAME)
		try {
			if (moveToFirst() && displayNameIndex >= 0) {
				name = getString(displayNameIndex)
			}
		} finally {
			close()
		}
	}
	
	return name
}
