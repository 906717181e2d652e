/*
 * Response item pairing a topic id with its title, both strings.
 */
package com.ixbeno.content.response

import com.ixbeno.content.BaseContent

data class Topic(val topic_id:String, val topic_title:String): BaseContent()
