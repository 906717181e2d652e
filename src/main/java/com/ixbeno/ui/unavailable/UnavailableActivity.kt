/*
 * Shows a blocking screen with the current user's avatar and name, where the only action is
 * opening profile editing. A static flag records whether an instance is open: initView sets it,
 * onDestroy clears it, and isInUnavailable reads it. The screen closes when a CloseUnavailable
 * event arrives.
 */
package com.ixbeno.ui.unavailable

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.adgvcxz.addTo
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.ui.me.EditProfileActivity
import com.ixbeno.utils.CloseUnavailable
import com.ixbeno.utils.extensions.GlideBuilder

class UnavailableActivity : BaseActivity<ScreenViewModel, EmptyModel>() {

    companion  object {
        /**
         * The flag is shared by every instance, so destroying any one of them clears it even if
         * another is still open.
         */
        private var inUnavailable = false

        fun isInUnavailable(): Boolean {
            return inUnavailable
        }

        fun setInUnavailable(value: Boolean) {
            inUnavailable = value
        }

    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }

    override val layoutId: Int
        get() = R.layout.ac_unavailable_profile

    override val viewModel: ScreenViewModel = ScreenViewModel()

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        setInUnavailable(true)

        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        // Removing the navigation icon hides the toolbar's up arrow, which matches the empty
        // onBackPressed.
        toolbar.navigationIcon = null
        supportActionBar?.title = R.string.unavailable_profile.string

        val avatarView = findViewById<ImageView>(ViewIds.avatar)

        // UserService.user may be null here; then null is passed as the avatar source and shown as
        // the name.
        val builder = GlideBuilder(avatarView, UserService.user?.avatar)
        builder.enableCircleCrop()
        builder.into()

        findViewById<TextView>(ViewIds.name).text = UserService.user?.realname

        findViewById<TextView>(ViewIds.edit)
                .setOnClickListener {
                    // The subscription is added to disposables, which ties it to this activity's
                    // disposables.
                    EditProfileActivity.preloadAndStart(this, false, true)
                            .subscribe()
                            .addTo(disposables)
                }

        // The screen closes itself whenever a CloseUnavailable event is posted.
        CloseUnavailable::class.java.toObservable().subscribe {
            finish()
        }.addTo(disposables)
    }

    override fun onDestroy() {
        super.onDestroy()
        setInUnavailable(false)
    }


}
