package com.torririx.picker.item

import com.adgvcxz.h_2

/**
 * Holds no fields, because the camera tile has no per-item state.
 */
class CameraModel : h_2
