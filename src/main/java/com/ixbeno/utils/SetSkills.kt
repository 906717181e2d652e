/*
 * Mutation that updates the languages and occupation strings together.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class SetSkills(val languages: String, val occupation: String) : IMutation {
}
