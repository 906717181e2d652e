/*
 * Binds BaseListRequest to CompanionPrice items by passing it a new GetCompanionPrices request.
 */
package com.ixbeno.network.request

import com.ixbeno.content.request.GetCompanionPrices
import com.ixbeno.content.response.CompanionPrice
import com.ixbeno.network.base.BaseListRequest

class CompanionPriceListRequest : BaseListRequest<CompanionPrice>(GetCompanionPrices())
