/*
 * IMutation pairing a voice string with an Int voiceLength, compared by value.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class SetVoice(val voice: String, val voiceLength: Int): IMutation
