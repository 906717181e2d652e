/*
 * Common base for profile rows backed by ProfileInfoModel; it adds no behaviour.
 */
package com.ixbeno.items.profile

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

abstract class ProfileInfoViewModel : RecyclerItemViewModel<ProfileInfoModel>() {

}
