package com.ixbeno.ui.register

import com.adgvcxz.h_2

/**
 * This replaces the generated data-class toString, while equals and hashCode still compare
 * loading.
 */
data class LoadingState(var loading: Boolean = false) : h_2 {
    override fun toString(): String = "LoginModel(loading=$loading)"
}
