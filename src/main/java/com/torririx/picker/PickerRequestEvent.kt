/*
 * Event that starts a media query; multiSelect picks video over images.
 */
package com.torririx.picker

import androidx.appcompat.app.AppCompatActivity
import com.adgvcxz.IEvent

class PickerRequestEvent(val activity: AppCompatActivity, val multiSelect: Boolean) : IEvent
