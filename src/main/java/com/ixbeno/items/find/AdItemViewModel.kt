package com.ixbeno.items.find

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.getScreenWidth
import com.ixbeno.content.response.AdModel

class AdItemViewModel(ad: AdModel) : RecyclerItemViewModel<ItemAdModel>() {
    // Scales the ad to the screen width when its image size is known, else uses a fixed height
    private val adModel = let {
        // A width or height that is not a number falls back to the 100dp height.
        ad.getAd_image_width().toIntOrNull()?.takeIf { it > 0 }?.let { width ->
            ad.getAd_image_height().toIntOrNull()?.let { height ->
                val rate = height / width.toFloat()
                // Example: 1080px screen, 24dp = 72px at 3x density, 600x300 image gives (1080 -
                // 72) * 0.5 = 504px.
                ItemAdModel(ad.getAd_extra(), ad.getAd_image(), ((getScreenWidth() - ResourceUtils.dpToPx(24)) * rate).toInt())
            }
        } ?: ItemAdModel(ad.getAd_extra(), ad.getAd_image(), ResourceUtils.dpToPx(100).toInt())
    }

    override val initModel: ItemAdModel
        get() = adModel
}
