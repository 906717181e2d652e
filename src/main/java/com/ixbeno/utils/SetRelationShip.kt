/*
 * IMutation data class whose relation is a var, so its equality and hash change after mutation.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class SetRelationShip(
    var relation: String = ""
): IMutation
