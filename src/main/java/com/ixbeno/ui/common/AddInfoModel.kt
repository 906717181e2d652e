/*
 * Plain mutable holder for one profile's descriptive attributes, each defaulting to an empty
 * string, plus a finish flag, exposed as a model.
 */
package com.ixbeno.ui.common

import com.adgvcxz.IModel

data class AddInfoModel(
    var live: String = "",
    var looking: String = "",
    var hairColor: String = "",
    var bodyType: String = "",
    var eyeColor: String = "",
    var children: String = "",
    var ethnicity: String = "",
    var date: String = "",
    var drinking: String = "",
    var smoking: String = "",
    var height: String = "",
    var finish: Boolean = false
) : IModel
