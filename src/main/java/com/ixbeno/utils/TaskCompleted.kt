/*
 * Carries one id string as an IMutation data value.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class TaskCompleted(val id: String) : IMutation
