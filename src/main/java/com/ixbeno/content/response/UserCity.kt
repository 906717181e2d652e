/*
 * Returns the first non-empty value of city, state and country as the user's location.
 */
package com.ixbeno.content.response

/**
 * 用户所属城市。city(), 返回 city，为空时依次取 state、country。
 */
interface UserCity {
    val city: String
    val state: String
    val country: String

    /** 获取城市。  */
    fun city(): String {
        val mCity: String
        if (city.length > 0) {
            mCity = city
        } else if (state.length > 0) {
            mCity = state
        } else {
            // Country is returned even when it is empty too.
            mCity = country
        }
        return mCity
    }

}
