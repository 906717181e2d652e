/*
 * Holds one meetup board post from a response, with its author, location, coordinates and images.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

/**
 * Country, state and city are overrides; coordinates and times stay as unparsed strings.
 */
data class Meetup(
    val board_id:String,
    val user_id:String,
    val board_type:String,
    val board_description:String,
    val realname:String,
    val avatar:String,
    override val country:String,
    override val state:String,
    override val city:String,
    val longitude:String,
    val latitude:String,
    val create_time:String,
    val online_date:String,
    val is_certified:String, //是否认证
    val images:MutableList<ImageModel>
): BaseContent(),UserCity
