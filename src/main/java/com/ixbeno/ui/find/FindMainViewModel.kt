/*
 * View model for the find screen with a fixed, empty starting state.
 */
package com.ixbeno.ui.find

import com.torririx.base.BaseViewModel

class FindMainViewModel : BaseViewModel<FindMainState>() {
    override val initModel: FindMainState = FindMainState()
}
