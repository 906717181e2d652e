/*
 * Immutable holder for one LocationModel, usable as a typed message object.
 */
package com.torririx.base.util

import com.torririx.base.location.LocationModel

class LocationChanged(val location: LocationModel)
