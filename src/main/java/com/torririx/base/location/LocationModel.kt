/*
 * An immutable latitude and longitude pair in degrees that providers store and report.
 */
package com.torririx.base.location

data class LocationModel(val latitude: Double, val longitude: Double)
