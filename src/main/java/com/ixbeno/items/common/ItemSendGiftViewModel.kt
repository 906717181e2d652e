package com.ixbeno.items.common

/** The send-gift row's name for a gift row's view model. */
typealias ItemSendGiftViewModel = SugarUserViewModel
