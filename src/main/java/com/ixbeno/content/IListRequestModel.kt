/*
 * Exposes a mutable sort mark and a way to read a mark from an item of type T.
 */
package com.ixbeno.content

interface IListRequestModel<T> {

    var last_info_sort_mark: String

    fun responseItem(): Class<T>

    fun lastMark(item: T): String?
}
