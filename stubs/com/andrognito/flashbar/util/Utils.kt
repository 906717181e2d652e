// Stand-in for Flashbar's (com.andrognito.flashbar, not served) view utility: the activity's root
// view group, which the bar is added to.
package com.andrognito.flashbar.util

import android.app.Activity
import android.view.ViewGroup

fun Activity.getRootView(): ViewGroup? = window?.decorView as? ViewGroup
