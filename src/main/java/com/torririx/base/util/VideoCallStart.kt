/*
 * Call-start record whose equality covers caller, invite, start and callId.
 */
package com.torririx.base.util

data class VideoCallStart(val caller: String,val invite: String,val start: Long,val callId: String)
