/*
 * Binds a QuestionViewModel row to the self-question layout, shows the question and answer texts,
 * and opens AddQuestionActivity on tap.
 */
package com.ixbeno.question

import android.widget.TextView
import com.adgvcxz.recyclerviewmodel.ItemViewHolder
import com.adgvcxz.recyclerviewmodel.IDefaultView
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.ui.me.AddQuestionActivity

class QuestionItemBinder() : IDefaultView<QuestionViewModel> {

    override val layoutId: Int = R.layout.item_self_question


    override fun bind(viewHolder: ItemViewHolder, viewModel: QuestionViewModel, position: Int) {

        val itemView = viewHolder.itemView
        val itemQuestion = viewModel.currentModel().question
        itemView.findViewById<TextView>(ViewIds.tvQuestion).text = itemQuestion.first
        itemView.findViewById<TextView>(ViewIds.tvAnswer).text = itemQuestion.second
        // The listener rereads currentModel when clicked, so it passes the pair current at tap
        // time, not at bind time.
        itemView.setOnClickListener { AddQuestionActivity.start(itemView.context, viewModel.currentModel().question.first, viewModel.currentModel().question.second) }
    }

}
