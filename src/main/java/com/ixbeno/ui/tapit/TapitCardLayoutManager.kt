/*
 * Card swipe behavior taken from DefaultSwipeBehavior, constructed with the argument 0.
 */
package com.ixbeno.ui.tapit

import com.torririx.base.cardlayoutmanager.DefaultSwipeBehavior

class TapitCardLayoutManager internal constructor() : DefaultSwipeBehavior(0)
