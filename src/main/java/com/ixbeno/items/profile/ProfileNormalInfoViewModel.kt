package com.ixbeno.items.profile

import com.adgvcxz.recyclerviewmodel.BaseItemViewModel

/**
 * Abstract, so each subclass supplies the ProfileNormalInfoModel it shows.
 */
abstract class ProfileNormalInfoViewModel : BaseItemViewModel<ProfileNormalInfoModel>()
