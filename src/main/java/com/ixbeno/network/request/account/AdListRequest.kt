/*
 * Binds the GetAdList model to the shared list-request base, yielding ad entries.
 */
package com.ixbeno.network.request.account

import com.ixbeno.content.request.GetAdList
import com.ixbeno.content.response.AdModel
import com.ixbeno.network.base.BaseListRequest

class AdListRequest : BaseListRequest<AdModel>(model = GetAdList())
