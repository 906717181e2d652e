/*
 * Supplies subscription price options keyed by month count. Fetched lists go to GooglePayAdapter
 * through transformList. getPriceOptions reads the cached list, or the built-in fallbackPrices
 * when that is empty. It filters the entries by the user's type and turns each match into a
 * VipPriceModel through toPriceOption.
 */
package com.ixbeno.network.request.sugar

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.request.GetVipList
import com.ixbeno.content.response.VipPrice
import com.ixbeno.network.base.BaseListRequest
import com.ixbeno.utils.pay.GooglePayAdapter
import com.ixbeno.utils.pay.VipPriceModel
import io.reactivex.Observable
import com.ixbeno.gson

object VipPriceRequest : BaseListRequest<VipPrice>(GetVipList()) {

    // Fallback prices used when nothing is cached yet
    private val fallbackPrices: List<VipPrice> = gson.fromJson(
        "[{\"price_id\":\"baby_premium_6_month\",\"total_price\":\"\",\"price_discount\":\"84\",\"price\":\"\$58.99\\/Month\",\"is_there_activities\":\"0\",\"activity_subject\":\"\",\"activity_summary\":\"\",\"is_special\":\"0\"},{\"price_id\":\"baby_premium_3_month_new\",\"total_price\":\"\",\"price_discount\":\"93\",\"price\":\"\$64.99\\/Month\",\"is_there_activities\":\"0\",\"activity_subject\":\"\",\"activity_summary\":\"\",\"is_special\":\"0\"},{\"price_id\":\"baby_premium_1_month_trial\",\"total_price\":\"\",\"price_discount\":\"100\",\"price\":\"\$69.99\\/Month\",\"is_there_activities\":\"0\",\"activity_subject\":\"\",\"activity_summary\":\"\",\"is_special\":\"0\"},{\"price_id\":\"sudy_daddy_6_month_premium_subscription\",\"total_price\":\"\",\"price_discount\":\"84\",\"price\":\"\$58.99\\/Month\",\"is_there_activities\":\"0\",\"activity_subject\":\"\",\"activity_summary\":\"\",\"is_special\":\"0\"},{\"price_id\":\"daddy_premium_3_month_new\",\"total_price\":\"\",\"price_discount\":\"93\",\"price\":\"\$64.99\\/Month\",\"is_there_activities\":\"0\",\"activity_subject\":\"\",\"activity_summary\":\"\",\"is_special\":\"0\"},{\"price_id\":\"sudy_daddy_1_month_premium_subscription\",\"total_price\":\"\",\"price_discount\":\"100\",\"price\":\"\$69.99\\/Month\",\"is_there_activities\":\"0\",\"activity_subject\":\"\",\"activity_summary\":\"\",\"is_special\":\"0\"},{\"price_id\":\"baby_premium_1_month\",\"total_price\":\"\",\"price_discount\":\"100\",\"price\":\"\$69.99\\/Month\",\"is_there_activities\":\"0\",\"activity_subject\":\"\",\"activity_summary\":\"\",\"is_special\":\"0\"}]",
        object : TypeToken<List<VipPrice>>() {}.type
    )

    /**
     * Every list this request fetches is handed to GooglePayAdapter.querySubscriptionDetails, and
     * the Observable it returns becomes the result.
     */
    override fun transformList(data: List<VipPrice>): Observable<List<VipPrice>> {
        return GooglePayAdapter.querySubscriptionDetails(data)
    }

    /**
     * Returns month-to-option entries in the order their prices appear. When two prices map to the
     * same month, the later one wins but the key keeps its first position, as LinkedHashMap does.
     */
    fun getPriceOptions(): Map<Int, VipPriceModel> {
        var prices = readCache()
        // An empty cache falls back to fallbackPrices; for a baby user the fallback yields keys 6,
        // 3, 0 and 1 in that order.
        if (prices.isEmpty()) {
            prices = fallbackPrices
        }
        if (prices.isNotEmpty()) {
            val map = LinkedHashMap<Int, VipPriceModel>()
            // isTypeD() picks which ids are kept: true keeps ids containing "daddy" and false
            // keeps ids containing "baby", so ids with neither word never appear.
            if (UserService.isTypeD()) {
                // 男
                prices.forEach {
                    if (it.price_id.contains("daddy")) {
                        toPriceOption(it)?.let { (month, vip) ->
                            map[month] = vip
                        }
                    }
                }
            } else {
                // 女
                prices.forEach {
                    if (it.price_id.contains("baby")) {
                        toPriceOption(it)?.let { (month, vip) ->
                            map[month] = vip
                        }
                    }
                }
            }
            return map
        }
        return emptyMap()
    }

    /**
     * Maps one price to its month key: 1, 3 or 6 for plain plans, 0 for a 1-month trial, or null
     * for any other id, which getPriceOptions skips.
     */
    private fun toPriceOption(vipPrice: VipPrice): Pair<Int, VipPriceModel>? {
        // price_discount must be empty or an integer string, since toInt throws on anything else.
        // "100" or empty means no discount, so "84" gives 16 and "93" gives 7.
        val discount = if (TextUtils.isEmpty(vipPrice.price_discount) || vipPrice.price_discount == "100") {
            0
        } else {
            100 - vipPrice.price_discount.toInt()
        }
        when {
            // Trial ids are kept out of the first three branches, so a 1-month trial falls through
            // to key 0 rather than overwriting the paid 1-month entry. A trial id with 3_month or
            // 6_month matches no branch and returns null.
            vipPrice.price_id.contains("1_month") && !vipPrice.price_id.contains("trial") -> {//产品id辨识
                return 1 to VipPriceModel(
                    vipPrice.price,//价格显示
                    discount, //折扣信息
                    vipPrice.price_id,//产品ID
                    2.toString(), //2 是1个月,3是3个月，4是6个月
                    ResourceUtils.getString(R.string._1_month_premium),//商品名称
                    vipPrice.total_price//实际应付金额
                )
            }
            vipPrice.price_id.contains("3_month") && !vipPrice.price_id.contains("trial") -> {
                return 3 to VipPriceModel(
                    vipPrice.price,
                    discount,
                    vipPrice.price_id,
                    3.toString(),
                    ResourceUtils.getString(R.string._3_month_premium),
                    vipPrice.total_price
                )
            }
            vipPrice.price_id.contains("6_month") && !vipPrice.price_id.contains("trial") -> {
                return 6 to VipPriceModel(
                    vipPrice.price,
                    discount,
                    vipPrice.price_id,
                    4.toString(),
                    ResourceUtils.getString(R.string._6_month_premium),
                    vipPrice.total_price
                )
            }
            // Trial plans reuse the 1-month type code "2" and label, differing only in the map key
            // 0.
            vipPrice.price_id.contains("1_month") && vipPrice.price_id.contains("trial")-> {
                return 0 to VipPriceModel(
                    vipPrice.price,
                    discount,
                    vipPrice.price_id,
                    2.toString(),
                    ResourceUtils.getString(R.string._1_month_premium),
                    vipPrice.total_price
                )
            }
            else -> {
                return null
            }
        }
    }
}
