/*
 * IMutation carrying a User; as a plain class, instances compare by identity rather than by user.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation
import com.ixbeno.content.response.User

class UserUpdated(
    val user: User
): IMutation
