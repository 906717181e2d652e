/*
 * Resolves user profiles first from an in-memory map, then from the request's cache, which fills
 * the map on a hit.
 */
package com.ixbeno.utils

import com.adgvcxz.addTo
import com.torririx.base.util.ex.catchError
import com.ixbeno.UserService
import com.ixbeno.content.response.UserProfile
import com.ixbeno.network.request.SudyDetailRequest
import com.ixbeno.network.request.UserProfileRequest

object UserProfileCache {

    /**
     * Keyed by user id. Entries are only ever added in this object, never removed.
     */
    private val profiles = mutableMapOf<String, UserProfile>()

    fun getUserProfile(id: String): UserProfile? {
        val profile = profiles[id]

        if (profile != null) {
            return profile
        }

        // Consulted only on a map miss; a null result falls through to the network branch.
        val profileFromRequest = UserProfileRequest(id).readFromCache()

        return if (profileFromRequest != null) {
            profiles[id] = profileFromRequest
            profileFromRequest
        } else {
            // On a full miss, a profile request is started without waiting, and the caller gets
            // null at once.
            UserProfileRequest(id).request()
                .catchError(false)
                .subscribe()
                .addTo(UserService.disposables)
            null
        }
    }
}
