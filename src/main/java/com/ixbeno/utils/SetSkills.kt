package com.ixbeno.utils

import com.adgvcxz.i_2

/**
 * Equality and copy compare both languages and occupation together.
 */
data class SetSkills(val languages: String, val occupation: String) : i_2 {
}
