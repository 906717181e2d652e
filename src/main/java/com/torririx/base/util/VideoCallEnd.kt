/*
 * Call-end record whose equality covers caller, invite and duration.
 */
package com.torririx.base.util

data class VideoCallEnd(val caller: String,val invite: String,val duration: Long )
