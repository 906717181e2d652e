/*
 * Binds BaseListRequest to CoinPrice items by passing it a new GetCoinList request.
 */
package com.ixbeno.network.request

import com.ixbeno.content.request.GetCoinList
import com.ixbeno.content.response.CoinPrice
import com.ixbeno.network.base.BaseListRequest

class CoinPriceListRequest : BaseListRequest<CoinPrice>(GetCoinList())
