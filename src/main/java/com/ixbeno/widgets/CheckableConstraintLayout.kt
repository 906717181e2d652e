/*
 * Adds a checked state to a ConstraintLayout so its background drawable can react to
 * state_checked. setChecked changes the state without notifying anyone, while toggle also calls
 * the optional listener.
 */
package com.ixbeno.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout

class CheckableConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                          defStyleAttr: Int = 0, defStyleRes: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes), Checkable {

    private val checkedState = intArrayOf(android.R.attr.state_checked)

    private var checked: Boolean = false

    lateinit var checkedChangedListener: ((Boolean) -> Unit)

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        background?.apply {
            // setChecked's refreshDrawableState ends up here, and this pushes the new state into
            // the background.
            state = drawableState
            invalidate()
        }
    }

    override fun isChecked(): Boolean = checked

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // The one extra slot leaves room for mergeDrawableStates to add state_checked.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            View.mergeDrawableStates(drawableState, checkedState)
        }
        return drawableState
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        refreshDrawableState()
    }

    fun setOnCheckedChangedListener(listener: ((Boolean) -> Unit)) {
        checkedChangedListener = listener
    }

    override fun toggle() {
        isChecked = !checked
        // The listener is lateinit, so it is called only after setOnCheckedChangedListener has
        // run.
        if (this::checkedChangedListener.isInitialized) checkedChangedListener.invoke(checked)
    }
}
