/*
 * Builds an AlertDialog for one Sugar and fills it once in init with the translated subject and
 * summary, the background image and an "equal to" line. show() opens the dialog and then sizes its
 * window to a fixed content area plus the padding of the decor view. showById finds a Sugar by id,
 * first in the cached list and otherwise through a list request that shows a loading indicator,
 * and then opens the dialog for the match. If neither list holds the id, no dialog appears.
 */
package com.ixbeno.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.adgvcxz.addTo
import com.torririx.base.util.ex.dpToPx
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.toObservable
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.response.Sugar
import com.ixbeno.network.request.sugar.SugarListRequest
import com.ixbeno.utils.Translator
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.showLoading
import io.reactivex.Observable

internal class SugarInfoDialog(
    context: Context,
    sugar: Sugar
) {

    private val dialog: AlertDialog


    init {
        val view = View.inflate(context, R.layout.dl_sugar_info, null).apply {

            findViewById<TextView>(ViewIds.sugarSubject).text =
                Translator.translateSubject(sugar.sugar_subject)

            findViewById<ImageView>(ViewIds.sugarSummaryBg).let {
                GlideBuilder(it, sugar.sugar_summary_bg).into()
            }
            findViewById<TextView>(ViewIds.sugarSummary).text =
                Translator.translateSummary(sugar.sugar_summary)


            // The singular format string is used only when the count is exactly "1"; any other
            // value, for example "3", uses the plural string.
            findViewById<TextView>(ViewIds.equalToText).text =
                if (sugar.equal_to_datum_num == "1")
                    String.format(ResourceUtils.getString(R.string.equals_to_number_sugar), sugar.equal_to_datum_num)
                else
                    String.format(ResourceUtils.getString(R.string.equals_to_number_sugars), sugar.equal_to_datum_num)
        }
        dialog = AlertDialog.Builder(context)
            .setView(view)
            .create()
    }

    fun show() {
        // Sizing happens after show(), so the padding read below comes from the window's decor
        // view while the dialog is showing.
        dialog.show()
        dialog.apply {
            window!!.decorView.apply {
                val paddingTop = this.paddingTop
                val paddingBottom = this.paddingBottom
                val paddingLeft = this.paddingLeft
                val paddingRight = this.paddingRight
                // Padding is added so the content keeps 300 by 430 dp inside it: at density 2 with
                // 16 px of padding on each side, the width is 600 + 32 = 632 px.
                val width = 300.dpToPx.toInt() + paddingLeft + paddingRight
                val height = 430.dpToPx.toInt() + paddingTop + paddingBottom
                dialog.window?.setLayout(width, height)
            }
        }
    }

    companion object {
        fun showById(context: Context, id: String) {
            // The list is only requested when the sugar is not in the cached list
            (SugarListRequest.readCache()
                .firstOrNull { it.sugar_id == id }?.toObservable()
                ?: SugarListRequest.requestList()
                    .showLoading()
                    .flatMap { list ->
                        list.firstOrNull { it.sugar_id == id }?.toObservable() ?: Observable.empty<Sugar>()
                    })
                .subscribe { sugar ->
                    SugarInfoDialog(context, sugar).show()
                }.addTo(UserService.disposables)
        }
    }
}
