/*
 * Wraps a list of chosen files. Two instances are equal, and hash alike, exactly when their lists
 * are equal in order.
 */
package com.torririx.picker

import java.io.File

class SelectedImages(
  val images: List<File>
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SelectedImages) return false
    if (images != other.images) return false
    return true
  }

  override fun hashCode(): Int {
    return images.hashCode()
  }

  override fun toString(): String {
    return "ImageSelected(images=$images)"
  }
}
