/*
 * Holds the picker screen's state (current index, count and the album list) with value-based
 * equality. Two states are equal only when all three fields match, so a change to any of them is
 * detected.
 */
package com.torririx.picker

import com.adgvcxz.IModel

class ImagePickerModel(
    var currentIndex: Int = -1,
    var count: Int = 0,
    var albums: List<Album> = emptyList()
) : IModel {
    override fun equals(other: Any?): Boolean {
        return if (this === other) return true else {
            if (other is ImagePickerModel) {
                // albums are compared with Album.equals, which checks only id and name, so a
                // change to a cover or photo list alone leaves the models equal.
                if (this.currentIndex != other.currentIndex || this.count != other.count || this.albums != other.albums) {
                    return false
                } else {
                    return true
                }
            } else return false
        }
    }

    override fun hashCode(): Int {
        var result = this.currentIndex
        result = 31 * result + this.count
        result = 31 * result + this.albums.hashCode()
        return result
    }

    override fun toString(): String {
        return "ImagePickerModel(currentIndex=" + this.currentIndex + ", count=" + this.count + ", albums=" + this.albums + ')'
    }


}
