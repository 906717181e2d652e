/*
 * Pairs an unread count, kept as a string, with a list of LikeMeUser entries.
 */
package com.ixbeno.content.response

import android.annotation.SuppressLint
import com.ixbeno.content.BaseContent

@SuppressLint("ParcelCreator")
data class LikeMeInfo(
   val unread_count: String,
   val list_infos: List<LikeMeUser>
): BaseContent()
