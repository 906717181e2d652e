// Stand-in for RongCloud IMKit's io.rong.imkit.widget.AsyncImageView: a round portrait loaded from a URI
// (with Glide), a plain grey circle while there is none.
package io.rong.imkit.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide

class AsyncImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    private val placeholder = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(0xFFBDBDBD.toInt())
    }

    init {
        setImageDrawable(placeholder)
    }

    fun setAvatar(uri: Uri?) {
        if (uri == null || uri.toString().isEmpty()) setImageDrawable(placeholder)
        else Glide.with(this).load(uri).circleCrop().placeholder(placeholder).error(placeholder).into(this)
    }
}
