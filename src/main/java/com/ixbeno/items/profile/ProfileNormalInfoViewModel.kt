/*
 * Abstract base for info rows over ProfileNormalInfoModel; initModel is left to subclasses.
 */
package com.ixbeno.items.profile

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel

abstract class ProfileNormalInfoViewModel : RecyclerItemViewModel<ProfileNormalInfoModel>()
