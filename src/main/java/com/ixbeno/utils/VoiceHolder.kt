package com.ixbeno.utils

import com.ixbeno.content.response.Voice

/**
 * 语音持有者
 */
class VoiceHolder(val voice: Voice)
