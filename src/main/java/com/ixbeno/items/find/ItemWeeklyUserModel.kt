/*
 * Pairs a time string with one hot and one rich ItemRankingUserModel for a weekly entry.
 */
package com.ixbeno.items.find

import com.adgvcxz.IModel

data class ItemWeeklyUserModel constructor(val time: String,
                                           val hot: ItemRankingUserModel,
                                           val rich: ItemRankingUserModel) : IModel {
}
