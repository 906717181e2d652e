package com.ixbeno.ui.base

import com.adgvcxz.h_2
import com.torririx.base.Reducer

abstract class EmptyActivity : BaseActivity<Reducer<h_2>, h_2>() {

    /**
     * The same reducer instance is returned on every read of viewModel.
     */
    override val viewModel: Reducer<h_2> = EmptyReducer()

    private class EmptyItem : h_2


    private class EmptyReducer : Reducer<h_2>() {

        /**
         * The initial model is one shared instance, not a new one per call.
         */
        private val emptyItem = EmptyItem()

        override fun getInitialModel(): h_2 {
            return emptyItem
        }

    }
}
