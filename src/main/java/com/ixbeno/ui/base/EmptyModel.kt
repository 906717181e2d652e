/*
 * Marker model with no state, used by screen-level view models.
 */
package com.ixbeno.ui.base

import com.adgvcxz.IModel

class EmptyModel : IModel
