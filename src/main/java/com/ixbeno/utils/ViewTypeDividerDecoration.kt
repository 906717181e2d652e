/*
 * Draws a divider drawable chosen by view type below RecyclerView items: getItemOffsets reserves
 * space under each child whose view type maps to a drawable, and onDraw paints that drawable into
 * the reserved gap, with both skipping the final adapter item through isLastItem.
 */
package com.ixbeno.utils

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A null key is the one looked up when the layout manager is absent, because the view type then
 * comes out null.
 */
class ViewTypeDividerDecoration(private val dividerViewTypeMap: Map<Int?, Drawable>) : RecyclerView.ItemDecoration() {

    private fun isLastItem(view: View, parent: RecyclerView): Boolean {
        // With 10 items, only adapter position 9 counts as last; the adapter must be set, or the
        // !! throws.
        return parent.getChildAdapterPosition(view) == parent.adapter!!.getItemCount() - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val viewType = parent.layoutManager?.getItemViewType(view)
        val divider = dividerViewTypeMap[viewType]

        // No divider after the last item
        if (isLastItem(view, parent)) {
            return
        }

        if (divider != null) {
            outRect.bottom = divider.intrinsicHeight
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val dividerLeft = parent.paddingLeft
        val dividerRight = parent.width - parent.paddingRight

        val childCount = parent.childCount

        if (childCount > 0) {
            for (child in (0 until childCount).map { parent.getChildAt(it) }) {
                val viewType = parent.layoutManager?.getItemViewType(child)
                val params = child.layoutParams as RecyclerView.LayoutParams

                if (isLastItem(child, parent)) {
                    break
                }

                val divider = dividerViewTypeMap[viewType]
                if (divider != null) {
                    // For example, a child bottom of 200, a margin of 8 and an intrinsic height of
                    // 2 give bounds from 208 to 210, which is the gap getItemOffsets reserved.
                    val dividerTop = child.bottom + params.bottomMargin
                    val dividerBottom = dividerTop + divider.intrinsicHeight

                    divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom)
                    divider.draw(canvas)
                }
            }
        }
    }

}
