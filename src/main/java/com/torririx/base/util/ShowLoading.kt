/*
 * Loading flag implementing IMutation, so it fits wherever mutations are accepted.
 */
package com.torririx.base.util

import com.adgvcxz.IMutation

data class ShowLoading(val loading: Boolean) : IMutation
