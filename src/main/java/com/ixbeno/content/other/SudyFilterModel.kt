/*
 * Holds mutable filter settings with defaults: empty location strings, ages 18 to 80, distance
 * 500, online "5", contact "0".
 */
package com.ixbeno.content.other

import com.ixbeno.content.BaseContent

data class SudyFilterModel(
        var online: String = "5",
        var country:String="",
        var state:String="",
        var city:String="",
        var minAge:Int=18,
        var maxAge:Int=80,
 		var distance:Int=500,
        var contact:String="0"
):BaseContent()
