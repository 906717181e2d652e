/*
 * Holds a mutable loading flag as an IModel state value.
 */
package com.ixbeno.ui.register

import com.adgvcxz.IModel

data class LoadingState(var loading: Boolean = false) : IModel {
    override fun toString(): String = "LoginModel(loading=$loading)"
}
