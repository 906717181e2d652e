package com.ixbeno.ui.base

import com.adgvcxz.IModel
import com.torririx.base.Reducer

abstract class EmptyActivity : BaseActivity<Reducer<IModel>, IModel>() {

    /**
     * The same reducer instance is returned on every getViewModel() call.
     */
    private val initialState = EmptyReducer()

    override fun getViewModel(): Reducer<IModel> {
        return initialState
    }

    private class EmptyItem : IModel


    private class EmptyReducer : Reducer<IModel>() {

        /**
         * The initial model is one shared instance, not a new one per call.
         */
        private val emptyItem = EmptyItem()

        override fun getInitialModel(): IModel {
            return emptyItem
        }

    }
}
