/*
 * A single-response request for policy_parameters, parsed as Parameters, that carries bundle_name
 * (default "Sudy").
 */
package com.ixbeno.content.request

import com.ixbeno.content.RequestModel
import com.ixbeno.content.response.Parameters

data class GetParameters(val bundle_name: String = "Sudy",
): RequestModel<Parameters>() {

    override fun response(): Class<Parameters> {
        return Parameters::class.java
    }

    override val api_name = "policy_parameters"

}
