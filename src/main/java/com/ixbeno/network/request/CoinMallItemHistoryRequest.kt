/*
 * A list request that sends a GetCoinMallItemHistory model and yields CoinMallItemHistory items.
 */
package com.ixbeno.network.request

import com.ixbeno.content.request.GetCoinMallItemHistory
import com.ixbeno.content.response.CoinMallItemHistory
import com.ixbeno.network.base.BaseListRequest

class CoinMallItemHistoryRequest : BaseListRequest<CoinMallItemHistory>(GetCoinMallItemHistory())
