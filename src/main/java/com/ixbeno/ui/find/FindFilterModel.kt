/*
 * Mutable filter state for the find screen, defaulting to online "5", ages 18 to 80, distance 500
 * and contact off, with location fields from UserCity.
 */
package com.ixbeno.ui.find

import com.adgvcxz.IModel
import com.ixbeno.content.response.UserCity

data class FindFilterModel(var online: String = "5", override var country: String = "",
                           override var state: String = "", override var city: String = "",
                           var minAge: Int = 18, var maxAge: Int = 80,
                           var distance: Int = 500,
                           var contact: Boolean = false)
    : IModel, UserCity
