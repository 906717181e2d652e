/*
 * A list request that sends a GetSuperLikeMessageTemplate model and yields
 * SuperLikeMessageTemplate items.
 */
package com.ixbeno.network.request

import com.ixbeno.content.request.GetSuperLikeMessageTemplate
import com.ixbeno.content.response.SuperLikeMessageTemplate
import com.ixbeno.network.base.BaseListRequest

class SuperLikeMessageTemplateRequest : BaseListRequest<SuperLikeMessageTemplate>(GetSuperLikeMessageTemplate())
