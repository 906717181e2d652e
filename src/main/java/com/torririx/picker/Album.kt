/*
 * Holds one album: its id, name, a changeable cover Uri and a mutable photo list.
 */
package com.torririx.picker

import android.net.Uri

class Album(
    val id: String,
    val name: String,
    var cover: Uri?,
    val photos: MutableList<Uri> = mutableListOf()
) {
    /**
     * Two albums are equal when id and name match, even if their covers or photos differ; hashCode
     * uses the same two fields.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Album) {
            id == other.id && name == other.name
        } else super.equals(other)
    }

    override fun hashCode() = 31 * id.hashCode() + name.hashCode()

    override fun toString(): String {
        return "Album(id=$id, name=$name, cover=$cover, photos=$photos)"
    }

}
