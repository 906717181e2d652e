/*
 * IMutation carrying a language string, which may be omitted at construction.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class SetLanguage(val language: String = ""): IMutation
