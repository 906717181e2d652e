package com.ixbeno.items.address

/** The address screen's name for a letter header row. */
typealias ItemLetterViewModel = ItemQuickLetterModel
