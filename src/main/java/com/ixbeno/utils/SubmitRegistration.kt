/*
 * Wraps an Android Context so it can be used as both an IMutation and an IEvent.
 */
package com.ixbeno.utils

import android.content.Context
import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

class SubmitRegistration(val context: Context) : IMutation, IEvent
