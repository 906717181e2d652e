/*
 * Model for the profile story item, carrying only whether data exists.
 */
package com.ixbeno.items.profile

import com.adgvcxz.IModel

data class ItemProfileStoryModel(val hasData: Boolean) : IModel
