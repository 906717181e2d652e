package com.ixbeno.utils

import com.adgvcxz.IMutation
import com.ixbeno.content.response.ContactInfo

/**
 * The contact list the user entered.
 */
data class AddContactInfo(val contacts: List<ContactInfo>) : IMutation
