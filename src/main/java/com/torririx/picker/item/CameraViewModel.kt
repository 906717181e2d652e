package com.torririx.picker.item

import com.adgvcxz.recyclerviewmodel.h_2

class CameraViewModel : h_2<CameraModel>() {
    /**
     * Created once, so every i() call returns this same instance.
     */
    private val state = CameraModel()
    override fun i(): CameraModel = state
}
