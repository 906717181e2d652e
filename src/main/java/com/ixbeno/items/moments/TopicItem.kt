/*
 * Wraps a Topic as a list item whose initial model holds its id and "#"-prefixed title.
 */
package com.ixbeno.items.moments

import com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel
import com.ixbeno.content.response.Topic
import com.ixbeno.utils.extensions.addPrefix

class TopicItem(topic: Topic) : RecyclerItemViewModel<ItemTopicModel>() {
    override val initModel: ItemTopicModel = ItemTopicModel(topic.topic_id, topic.topic_title.addPrefix("#"))

}
