/*
 * Empty state type for the find screen; it holds no fields.
 */
package com.ixbeno.ui.find

import com.adgvcxz.IModel

class FindMainState : IModel {
}
