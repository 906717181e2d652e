/*
 * A plain class holding a Context, typed as IMutation and IEvent; because it is not a data class,
 * instances compare by identity.
 */
package com.ixbeno.utils

import android.content.Context
import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

class SubmitBaseInfo(val context: Context) : IMutation, IEvent
