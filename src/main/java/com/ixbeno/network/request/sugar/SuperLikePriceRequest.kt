/*
 * Declares a list request for super-like prices on a GetSuperLikePrice body, with no overrides.
 */
package com.ixbeno.network.request.sugar

import com.ixbeno.content.request.GetSuperLikePrice
import com.ixbeno.content.response.SuperLikePrice
import com.ixbeno.network.base.BaseListRequest

object SuperLikePriceRequest : BaseListRequest<SuperLikePrice>(GetSuperLikePrice())
