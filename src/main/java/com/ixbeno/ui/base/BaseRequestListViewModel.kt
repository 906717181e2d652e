package com.ixbeno.ui.base

/** The list view model fed by a request, under the name the nested item lists use. */
typealias BaseRequestListViewModel<T, M> = RequestListViewModel<T, M>
