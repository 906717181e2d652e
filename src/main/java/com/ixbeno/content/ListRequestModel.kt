/*
 * List variant whose response class is the item class, so cache names follow the item type; the
 * sort mark starts empty.
 */
package com.ixbeno.content

abstract class ListRequestModel<T: BaseContent> : RequestModel<T>(), IListRequestModel<T> {

    override fun response(): Class<T> {
        return responseItem()
    }

    override var last_info_sort_mark = ""

    abstract override fun responseItem(): Class<T>

    abstract override fun lastMark(item: T): String?
}
