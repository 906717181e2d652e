/*
 * Suppresses the editor's context menu so selection actions such as copy, cut and paste are
 * neither offered nor carried out.
 */
package com.ixbeno.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.ContextMenu
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.R

class NoCopyPasteEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.editTextStyle)
    : AppCompatEditText(context, attrs, defStyleAttr) {

    override fun showContextMenu(): Boolean {
        return false
    }

    /**
     * Returning false for every id means no context menu action is performed.
     */
    override fun onTextContextMenuItem(id: Int): Boolean {
        return false
    }

    override fun createContextMenu(menu: ContextMenu?) {
        // 不创建上下文菜单，禁止复制粘贴
    }
}
