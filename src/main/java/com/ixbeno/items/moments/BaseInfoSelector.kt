/*
 * Maps a moments model to its baseInfo string, read unchanged.
 */
package com.ixbeno.items.moments

object BaseInfoSelector : (ItemMomentsModel) -> String {
	override fun invoke(model: ItemMomentsModel): String = model.baseInfo
}
