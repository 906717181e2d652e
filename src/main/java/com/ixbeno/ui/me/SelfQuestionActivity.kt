/*
 * Shows a list of question and answer pairs from resources, leaving out the questions the caller
 * passes in. start puts that array into the "data" extra, the lazy questions property reads it
 * back, and requestList filters the zipped resource arrays against it. A non-empty array also
 * switches the header texts. An AddQuestionSuccessEvent from RxBusUtils closes the screen.
 */
package com.ixbeno.ui.me

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.adgvcxz.addTo
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.question.ItemQuestionModel
import com.ixbeno.question.QuestionItemBinder
import com.ixbeno.question.QuestionViewModel
import com.ixbeno.network.base.LastMarkSource
import com.ixbeno.ui.base.BaseRequestListActivity
import com.ixbeno.utils.AddQuestionSuccessEvent
import io.reactivex.Observable

class SelfQuestionActivity: BaseRequestListActivity<Pair<String, String>>(){
    companion object {
        @JvmStatic
        fun start(context: Context, questions: Array<String>) {
            context.startActivity(Intent(context, SelfQuestionActivity::class.java).putExtra("data", questions))
        }
    }

    override val layoutId: Int
        get() = R.layout.activity_self_question

    /**
     * Lazy because the Activity's intent is not set yet while fields are initialized; a missing
     * extra becomes an empty array, so no question is filtered out.
     */
    private val questionsLazy = lazy { intent.getStringArrayExtra("data") ?: arrayOf() }

    private val questions: Array<String>
        get() = questionsLazy.value

    override fun createDataSource(): LastMarkSource<Pair<String, String>> {
        return object : LastMarkSource<Pair<String, String>>{
            /**
             * zip pairs the two arrays by index and stops at the shorter one: questions [A, B, C]
             * with answers [a, b] give (A, a), (B, b), and with A already passed in only (B, b)
             * remains.
             */
            override fun requestList(b: Boolean?): Observable<List<Pair<String, String>>> {
                // offer only the questions that were not answered yet
                val pairs = ResourceUtils.getStringArray(R.array.questions_arr)
                        .zip(ResourceUtils.getStringArray(R.array.answers_arr))
                        .filter { !questions.contains(it.first) }
                return pairs.toObservable()
            }
        }
    }

    override fun buildItem(position: Int, model: Pair<String, String>): Observable<com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out com.adgvcxz.IModel>> {
        // Each pair becomes its own QuestionViewModel; the position plays no part.
        return QuestionViewModel(ItemQuestionModel(model)).toObservable()
    }

    override fun createItemView(viewModel: com.adgvcxz.recyclerviewmodel.RecyclerItemViewModel<out com.adgvcxz.IModel>): QuestionItemBinder {
        return QuestionItemBinder()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<TextView>(ViewIds.close).setOnClickListener {
            finish()
        }
        // The default header texts from the layout stay unless the caller passed at least one
        // question.
        if (questions.isNotEmpty()) {
            findViewById<TextView>(ViewIds.qTitle).text = ResourceUtils.getString(R.string.great_start)
            findViewById<TextView>(ViewIds.subtitle).text = ResourceUtils.getString(R.string.great_start_sub)
        }
        // Any AddQuestionSuccessEvent closes this screen; the subscription is added to
        // disposables.
        RxBusUtils.toObservable(AddQuestionSuccessEvent::class.java).subscribe {
            finish()
        }.addTo(disposables)
    }

}
