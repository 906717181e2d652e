package com.torririx.picker

import androidx.appcompat.app.AppCompatActivity
import com.adgvcxz.f_2

/**
 * multiSelect makes AlbumViewModel list videos of up to 15 s instead of images.
 */
class PickerRequestEvent(val activity: AppCompatActivity, val multiSelect: Boolean) : f_2
