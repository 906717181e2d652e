/*
 * Holds the display state of one list row that shows two pushed users side by side. Fields ending
 * in 1 describe the first user and fields ending in 2 the second. createModel fills every field
 * from a PushUser array. The view model later overwrites the var fields in place when a shown user
 * is blocked, while type stays fixed.
 */
package com.ixbeno.items.find.push

import com.adgvcxz.IModel

/**
 * Counts, distance and base info arrive as ready-made strings, and the three flags per user are
 * booleans already derived by createModel from raw PushUser codes.
 */
data class ItemUserPushModel(val type: String,
                             var userId1: String,
                             var username1: String,
                             var avatar1: String,
                             var baseInfo1: String,
                             var contact1: String,
                             var imageCount1: String,
                             var videoCount1: String,
                             var voiceCount1: String,
                             var nearby1: String,
                             var vip1: Boolean,
                             var verify1: Boolean,
                             var daddy1: Boolean,
                             var userId2: String,
                             var username2: String,
                             var avatar2: String,
                             var baseInfo2: String,
                             var contact2: String,
                             var imageCount2: String,
                             var videoCount2: String,
                             var voiceCount2: String,
                             var nearby2: String,
                             var vip2: Boolean,
                             var verify2: Boolean,
                             var daddy2: Boolean): IModel
