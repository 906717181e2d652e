/*
 * Lists the services of the tapped service's kind as single-choice rows and keeps the picked one.
 * On confirm it requests an order for that service under a loading indicator, then opens
 * PayOrderActivity with the order returned.
 */
package com.ixbeno.dialog

import android.content.Context
import com.adgvcxz.addTo
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.content.request.GenerateOrder
import com.ixbeno.content.response.Order
import com.ixbeno.content.response.Service
import com.ixbeno.network.base.BaseRequest
import com.ixbeno.ui.order.PayOrderActivity
import com.ixbeno.utils.enums.Levels
import com.ixbeno.utils.extensions.showLoading

/**
 * Orders a companion's chat service: the tapped service's kind with its durations and prices; the
 * order made opens its payment screen.
 */
class ProfileServiceDialog(private val context: Context, private val service: Service, services: List<Service>) {

    /**
     * Only services of the tapped one's type are offered; when none match, the tapped service
     * alone fills the list, so it is never empty.
     */
    private val options = services.filter { it.type == service.type }.ifEmpty { listOf(service) }

    fun show() {
        var chosen = service
        MaterialDialog(context).show {
            title(when (service.type) {
                "0" -> R.string.text_chat
                "1" -> R.string.voice_chat
                else -> R.string.video_chat
            })
            // indexOf gives -1 when the tapped service is not in the list, and coerceAtLeast turns
            // that into the first row.
            listItemsSingleChoice(items = options.map {
                // Duration "0" marks an hourly service, shown with its cost only; e.g. duration 30
                // with cost 5 uses the minutes text with both values.
                if (it.duration == "0") context.getString(R.string.start_service_hourly, it.cost)
                else context.getString(R.string.start_service_minutes, it.duration, it.cost)
            }, initialSelection = options.indexOf(service).coerceAtLeast(0)) { _, index, _ -> chosen = options[index] }
            positiveButton(R.string.start_order) {
                object : BaseRequest<Order>(GenerateOrder(chosen.service_id)) {
                    override val error = Levels.two
                }.request().showLoading().subscribe {
                    PayOrderActivity.start(context, it.order_id, it.realname, it.avatar, it.cost, it.type, it.create_time, it.user_id)
                }.addTo(UserService.disposables)
            }
            negativeButton(android.R.string.cancel)
        }
    }
}
