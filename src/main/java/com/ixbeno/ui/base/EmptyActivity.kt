package com.ixbeno.ui.base

import com.adgvcxz.IModel
import com.torririx.base.BaseViewModel

abstract class EmptyActivity : BaseActivity<BaseViewModel<IModel>, IModel>() {

    /**
     * The same reducer instance is returned on every read of viewModel.
     */
    override val viewModel: BaseViewModel<IModel> = EmptyReducer()

    private class EmptyItem : IModel


    private class EmptyReducer : BaseViewModel<IModel>() {

        /**
         * The initial model is one shared instance, not a new one per call.
         */
        private val emptyItem = EmptyItem()

        override val initModel: IModel get() {
            return emptyItem
        }

    }
}
