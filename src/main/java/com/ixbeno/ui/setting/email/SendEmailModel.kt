/*
 * Mutable screen state: verification code and email address.
 */
package com.ixbeno.ui.setting.email

import com.adgvcxz.IModel

data class SendEmailModel(var code: String, var email: String) : IModel
