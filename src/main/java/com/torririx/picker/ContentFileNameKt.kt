package com.torririx.picker

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns

/**
 * With no cursor the initial name is returned; otherwise the first row's DISPLAY_NAME is read.
 */
fun ContentResolver.getFileName(fileUri: Uri): String {
	var name = ""
	val cursor = query(fileUri, null, null, null, null)
	cursor?.apply {
		val displayNameIndex = getColumnIndex(OpenableColumns.DISPLAY_NAME)
		try {
			moveToFirst()
			name = getString(displayNameIndex)
		} finally {
			close()
		}
	}
	
	return name
}
