package com.ixbeno.items.common

/** The empty row (no comments yet): the same data-less row view model as the location header. */
typealias ItemEmptyViewModel = LocationHeaderModel
