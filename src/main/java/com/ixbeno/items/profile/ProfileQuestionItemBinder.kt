/*
 * Binds a question-and-answer row that uses item_profile_question as its layout. On each bind it
 * writes the current model's question and answer into two TextViews found by ViewIds ids. The
 * views are looked up again on every bind rather than cached in the holder.
 */
package com.ixbeno.items.profile

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.sudy.dating.R
import com.ixbeno.ViewIds

class ProfileQuestionItemBinder : IDefaultView<ProfileQuestionViewModel> {
    override fun bind(viewHolder: ItemViewHolder,
                      viewModel: ProfileQuestionViewModel,
                      position: Int) {
        val view = viewHolder.itemView
        // Reads currentModel() on every bind, because a recycled holder may have shown another
        // item.
        val model = viewModel.currentModel()
        view.findViewById<TextView>(ViewIds.questionText).text = model.question
        view.findViewById<TextView>(ViewIds.answerText).text = model.answer
        // The base bind runs only after both texts are set.
        super.bind(viewHolder, viewModel, position)

    }

    override val layoutId: Int
        get() = R.layout.item_profile_question

    /**
     * Adds nothing to holder creation; the base holder is returned unchanged.
     */
    override fun initView(view: View, viewGroup: ViewGroup): ItemViewHolder {
        return super.initView(view, viewGroup)
    }
}
