package com.ixbeno.ui.common

import com.ixbeno.items.moments.ItemMomentsModel
import com.ixbeno.utils.BlockUser

// Names the screens of this package read these values by.

/** The id of a moment row. */
internal val ItemMomentsModel.momentId get() = id

/** The id of the user a BlockUser event blocks. */
internal val BlockUser.userId get() = user

/** Whether the screen is in the foreground. */
internal val com.torririx.base.BaseActivity<*, *>.isResume get() = isResumed
