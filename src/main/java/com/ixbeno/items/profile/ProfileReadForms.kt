package com.ixbeno.items.profile

import com.ixbeno.utils.ToggleLike

// Names the profile rows read these values by.

/** A text row of a profile (greeting, intro). */
typealias ProfileNormalInfoItem = ProfileNormalInfoModel

internal val ProfileVoiceModel.isAutoPlay get() = autoPlay
internal val ProfileSugarModel.isShowIncrease get() = showIncrease
internal val ProfileMomentsModel.hasData get() = isHasData
internal val ToggleLike.like get() = isLike

/** The sugar row's own model: the profile's user and the counts. */
internal val ItemProfileSugarViewModel.cache get() = currentModel()
internal fun ProfileSugarModel.getUserId() = userId
