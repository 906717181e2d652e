/*
 * Binds the base moment row logic to plain ItemMomentsModel rows unchanged.
 */
package com.ixbeno.items.moments

class ItemMomentsViewModel(model: ItemMomentsModel): ItemMomentsBaseViewModel<ItemMomentsModel>(model)
