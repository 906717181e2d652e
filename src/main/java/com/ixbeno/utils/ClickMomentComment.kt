/*
 * Bundles a clicked moment, its list position and the anchor view. The string form uses the label
 * ClickItemMomentsModelComment, not the class name.
 */
package com.ixbeno.utils

import android.view.View
import com.ixbeno.items.moments.ItemMomentsModel

data class ClickMomentComment(val moment: ItemMomentsModel, val position: Int, val anchor: View) {

    override fun toString(): String {
        return "ClickItemMomentsModelComment(moment=$moment, position=$position, anchor=$anchor)"
    }

}
