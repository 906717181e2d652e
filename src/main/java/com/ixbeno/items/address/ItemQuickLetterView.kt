/*
 * Renders ItemQuickLetterModel through the shared text row using the quick-letter layout.
 */
package com.ixbeno.items.address

import com.torririx.base.item.BaseItemTextView
import com.sudy.dating.R

class ItemQuickLetterView :
    BaseItemTextView<ItemQuickLetterModel>(R.layout.item_quick_letter)
