/*
 * Factory that returns a new SendGiftAnimFragment on every call.
 */
package com.ixbeno.ui.common

import com.ixbeno.ui.base.SendGiftAnimFragment

object SendGiftAnimFragmentProvider : () -> SendGiftAnimFragment {
    override fun invoke() = SendGiftAnimFragment()
}
