/*
 * Model with no fields, used as the state of NoDataFilterViewModel.
 */
package com.ixbeno.items.find.filter

import com.adgvcxz.IModel

class NoDataFilterModel : IModel
