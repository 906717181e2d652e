/*
 * Stateless screen view model whose initial model is an EmptyModel.
 */
package com.ixbeno.ui.base

import com.adgvcxz.AFViewModel

open class ScreenViewModel : AFViewModel<EmptyModel>() {

    override val initModel: EmptyModel = EmptyModel()

}
