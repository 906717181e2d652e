/*
 * Fragment base that creates its own stateless ScreenViewModel per instance.
 */
package com.ixbeno.ui.base

import com.torririx.base.BaseFragment

abstract class ViewModelFragment : BaseFragment<ScreenViewModel, EmptyModel>() {
    override val viewModel: ScreenViewModel = ScreenViewModel()
}
