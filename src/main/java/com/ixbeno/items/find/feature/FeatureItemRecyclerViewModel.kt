package com.ixbeno.items.find.feature

/** The find lists' name for the feature strip row. */
typealias FeatureItemRecyclerViewModel = ItemFeatureRecyclerViewModel
