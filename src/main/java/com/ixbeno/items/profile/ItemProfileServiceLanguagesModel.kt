/*
 * Immutable row state that holds the service languages text for one profile list item.
 */
package com.ixbeno.items.profile

import com.adgvcxz.IModel

data class ItemProfileServiceLanguagesModel(
    val languages: String,
) : IModel
