/*
 * One meetup post for list rows; the views parse meetupType as a one-based string-array index.
 */
package com.ixbeno.items.meetup

import com.adgvcxz.IModel

data class ItemMeetupModel(
    val id: String,
    val userId: String,
    val avatar: String,
    val username: String,
    val meetupType: String,
    val content: String,
    val images: List<String>,
    val location: String
) : IModel
