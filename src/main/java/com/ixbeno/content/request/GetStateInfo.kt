/*
 * A get_state_info request with no parameters, whose reply is parsed into StateInfo.
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.StateInfo

class GetStateInfo : RequestModel<StateInfo>() {

    override val api_name: String = "get_state_info"

    override fun response(): Class<StateInfo> {
        return StateInfo::class.java
    }

}
