/*
 * Pairs an Int with an Android Context as an IEvent; as a plain class, it compares by reference.
 */
package com.ixbeno.utils

import android.content.Context
import com.adgvcxz.IEvent

class ContextValue(val value: Int, val context: Context) : IEvent
