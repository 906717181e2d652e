// Stand-in for ChipsLayoutManager (com.beloo.widget.chipslayoutmanager, not served): hands the
// chips layout on to flexbox's FlexboxLayoutManager (rows that wrap, or columns).
package com.beloo.widget.chipslayoutmanager

import android.content.Context
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

class ChipsLayoutManager private constructor(context: Context) : FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP) {

    class Builder internal constructor(private val context: Context) {
        private var orientation = HORIZONTAL
        private var rowStrategy = STRATEGY_DEFAULT

        fun setOrientation(orientation: Int) = apply { this.orientation = orientation }
        fun setRowStrategy(strategy: Int) = apply { rowStrategy = strategy }

        fun build(): ChipsLayoutManager = ChipsLayoutManager(context).apply {
            flexDirection = if (orientation == VERTICAL) FlexDirection.COLUMN else FlexDirection.ROW
            justifyContent = when (rowStrategy) {
                STRATEGY_CENTER -> JustifyContent.CENTER
                // Both fill strategies only spread the free space between the chips here, whereas
                // ChipsLayoutManager's STRATEGY_FILL_VIEW stretches the chips themselves to fill
                // the row.
                STRATEGY_FILL_SPACE, STRATEGY_FILL_VIEW -> JustifyContent.SPACE_BETWEEN
                else -> JustifyContent.FLEX_START
            }
        }
    }

    companion object {
        const val HORIZONTAL = 1
        const val VERTICAL = 2
        const val STRATEGY_DEFAULT = 1
        const val STRATEGY_FILL_VIEW = 2
        const val STRATEGY_FILL_SPACE = 4
        const val STRATEGY_CENTER = 5

        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)
    }
}
