package com.ixbeno.utils

import androidx.appcompat.app.AppCompatActivity
import com.adgvcxz.f_2

/**
 * Not a data class; equality is by reference, not by activity.
 */
class ActivityHolder(val context: AppCompatActivity) : f_2
