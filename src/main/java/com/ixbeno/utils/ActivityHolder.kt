/*
 * Wraps an AppCompatActivity so it can be passed along as an IEvent.
 */
package com.ixbeno.utils

import androidx.appcompat.app.AppCompatActivity
import com.adgvcxz.IEvent

class ActivityHolder(val context: AppCompatActivity) : IEvent
