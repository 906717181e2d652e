/*
 * View model for the camera tile that always exposes the same empty model instance.
 */
package com.torririx.picker.item

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

class CameraViewModel : RecyclerItemViewModel<CameraModel>() {
    private val state = CameraModel()
    override val initModel: CameraModel get() = state
}
