/*
 * Profile header model whose fields are mostly mutable. isOnline is a plain constructor parameter
 * and is not kept as a property.
 */
package com.ixbeno.items.profile

import com.adgvcxz.IModel
import com.ixbeno.content.response.ContactInfo

class ProfileUserModel(
    val userId: String,
    var username: String,
    isOnline: Boolean,
    var isVerified: Boolean,
    var isFavorite: Boolean,
    var isHidden: Boolean,
    var isPremium: Boolean,
    var contacts: List<ContactInfo>
) : IModel
