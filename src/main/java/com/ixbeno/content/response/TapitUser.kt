/*
 * Turns a user record made of string fields into the item store that shows a user card. viewModel
 * builds one subtitle from age, one location part, an asset or education part and occupation. It
 * also picks the photo list and maps the verification strings to a VerifyType.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent
import com.ixbeno.items.tapit.ItemTapItModel
import com.ixbeno.items.tapit.ItemTapItStore
import com.ixbeno.utils.Translator
import com.ixbeno.utils.enums.VerifyType

/**
 * Every field is a string, flags and counts included; only the super-like fields and image_urls
 * may be null.
 */
data class TapitUser(
    override val user_id: String,

    override val avatar: String,
    val sex: String,
    override val type: String,

    override val realname: String,
    val is_vip: String,

    val city: String,
    val occupation: String,
    val net_assets: String,
    val signature: String,

    val verify_type: String,
    val is_verify: String,
    override val birthday: String,
    val longitude: String,
    val latitude: String,
    val education: String,
    val country: String,

    val state: String,
    val images_count: String,
    val video_count: String,
    val audio_count: String,
    val greeting_words: String,

    override val birthday_timestamp: String,
    val is_mutual_ike: String,
    val is_super_like: String?,
    val super_like_content: String?,
    val image_urls: List<ImageUrl>?
) : BaseContent(), SimpleUser, UserBirthday {

    fun viewModel() : ItemTapItStore {
        // Only the first non-empty of city, state and country is shown, so city "" and state "CA"
        // give " / CA".
        val cityInfo = when {
            city.isNotEmpty() -> " / $city"
            state.isNotEmpty() -> " / $state"
            country.isNotEmpty() -> " / $country"
            else -> ""
        }

        // Type "d" users show net assets and all others show education; any value not listed adds
        // nothing.
        val assetEduInfo = if (type == "d") {
            when (net_assets) {
                "\$200K+",
                "\$350K+",
                "\$500K+",
                "\$1M+",
                "Net assets are \$1M+"-> " / $net_assets"
                else -> ""
            }
        } else {
            when (education) {
                "Bachelors Degree",
                "Graduate Degree",
                "PhD/Post Doctoral",

                "学士学历",
                "硕士学历",
                "博士学历" -> " / ${Translator.translate(education)}"
                else -> ""
            }
        }

        // Only images with image_type "0" count as photos; when none remain the avatar is used
        // alone, so first() below always has an element.
        var photos = (image_urls?: listOf()).filter { it.image_type == "0" }.map { it.image_url }
        if (photos.isEmpty()) {
            photos = listOf(avatar)
        }
        // An occupation of "No Disclosure" or "保密" is dropped, which leaves the subtitle ending in
        // a bare comma.
        return ItemTapItStore(
            ItemTapItModel(
            user_id,
            realname,
            avatar,
            isDaddy(),
            is_vip == "1",
            "${age()}${cityInfo}${assetEduInfo},${ if (occupation == "No Disclosure" || occupation == "保密") "" else occupation }",
            "",
            when (is_verify) {
                "2" -> {
                    // verify_type is read only when is_verify is "2"; any value except
                    // "daddy_income" maps to BEAUTY.
                    when (verify_type) {
                        "daddy_income" -> VerifyType.INCOME
                        else -> VerifyType.BEAUTY
                    }
                }
                else -> VerifyType.NONE
            },
            is_mutual_ike == "1",
            isSuperLike = is_super_like == "1",
            superLikeContent = super_like_content?: "",
            cover = photos.first(),
            images = photos,
                sex = sex
        ))
    }
}
