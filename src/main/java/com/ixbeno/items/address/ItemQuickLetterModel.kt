/*
 * Text item model for a quick-letter entry that passes its string to the shared text base.
 */
package com.ixbeno.items.address

import com.torririx.base.item.BaseItemTextViewModel

class ItemQuickLetterModel(value: String) :
    BaseItemTextViewModel(value)
