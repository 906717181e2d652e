// Stand-in for uCrop's (com.yalantis.ucrop) EXIF orientation of a loaded image.
package com.yalantis.ucrop.model

data class ExifInfo(var exifOrientation: Int, var exifDegrees: Int, var exifTranslation: Int)
