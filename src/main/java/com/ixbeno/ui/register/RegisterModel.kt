/*
 * Email and password form state, edited in place by RegisterStore.
 */
package com.ixbeno.ui.register

import com.adgvcxz.IModel

data class RegisterModel(var email:String = "", var password:String = "") : IModel
