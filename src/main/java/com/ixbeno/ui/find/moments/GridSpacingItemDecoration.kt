package com.ixbeno.ui.find.moments

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Equal gaps around the cells of a grid with spanCount columns. Rows that span every column (the
 * story header, the loading row) get no gap.
 */
class GridSpacingItemDecoration(private val spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val params = view.layoutParams as? GridLayoutManager.LayoutParams ?: return
        if (params.spanSize == spanCount) return
        val spacing = (4 * view.resources.displayMetrics.density).toInt()
        val column = params.spanIndex
        // Each cell gives up a share of the inner gaps, so every column ends up the same width.
        outRect.left = spacing - column * spacing / spanCount
        outRect.right = (column + 1) * spacing / spanCount
        outRect.bottom = spacing
    }
}
