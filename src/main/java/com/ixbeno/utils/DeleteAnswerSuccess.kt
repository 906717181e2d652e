/*
 * An IMutation value holding an id and a talkId, compared by both.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

data class DeleteAnswerSuccess(val id: String, val talkId: String) : IMutation
