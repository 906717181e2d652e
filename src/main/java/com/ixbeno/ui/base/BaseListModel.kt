/*
 * Three mutable flags deciding whether a list shows its no-data, error or loading layout.
 */
package com.ixbeno.ui.base

import com.adgvcxz.IModel

public data class BaseListModel(var showNoDataLayout: Boolean = false,
                                var showErrorLayout: Boolean = false,
                                var showLoadingLayout: Boolean = false) : IModel
