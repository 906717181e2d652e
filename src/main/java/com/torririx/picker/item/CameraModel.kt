/*
 * Empty model for the camera tile, which keeps no state.
 */
package com.torririx.picker.item

import com.adgvcxz.IModel

class CameraModel : IModel
