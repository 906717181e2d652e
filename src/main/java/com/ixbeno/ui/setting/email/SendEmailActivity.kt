package com.ixbeno.ui.setting.email

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.adgvcxz.addTo
import com.adgvcxz.toBuilder
import com.adgvcxz.toEvents
import com.torririx.base.util.ShowSuccessToast
import com.torririx.base.util.ex.color
import com.torririx.base.util.ex.copyToClipboard
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.jakewharton.rxbinding3.view.clicks
import com.sudy.dating.R
import com.ixbeno.appCode
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.utils.RequestVerifyCode
import com.ixbeno.utils.extensions.setClickableText
import com.ixbeno.utils.rong.IMUtil
import org.jetbrains.anko.email
import top.defaults.drawabletoolbox.DrawableBuilder

/**
 * Screen that shows a support email address and a verification code, which the user copies or
 * mails to verify registration.
 */
class SendEmailActivity : BaseActivity<EmailViewModel, SendEmailModel>() {

  override val layoutId: Int = R.layout.activity_send_email
  override val viewModel = EmailViewModel()

  override fun initView(savedInstanceState: Bundle?) {
    supportActionBar?.v(R.string.email_up.string)

    // The contact label is inserted here and passed below as the clickable part, so it must appear
    // verbatim.
    val description = String.format(R.string.send_email_description.string, R.string.contact_sudy.string)
    val send = findViewById<TextView>(R.id.send)
    val builder = DrawableBuilder()
    builder.rounded()
    builder.solidColor(R.color.c101.color)
    send.background = builder.build()

    findViewById<TextView>(R.id.description).setClickableText(description, R.string.contact_sudy.string,
        R.color.c1.color, true, true) {
      IMUtil.startPrivate(this, appCode, "Halvora")
    }
  }

  override fun initBinding() {
    viewModel.toBuilder {
      section<String> {
        filter = { distinctUntilChanged() }
        item {
          value { email }
          behavior { findViewById<TextView>(R.id.support).text = it }
        }
        item {
          value { code }
          behavior { findViewById<TextView>(R.id.code).text = it }
        }
      }
    }
        .addTo(disposables)

    viewModel.toEvents {
      section<Unit, View> {
        observable = { clicks() }

        actionItem {
          // Clicks are dropped while the code is still empty, so nothing is copied before it
          // arrives.
          filter = { filter { viewModel.currentModel().code.isNotEmpty() } }
          view = findViewById<ImageView>(R.id.copyCode)
          action {
            ("***" + viewModel.currentModel().code + "***").copyToClipboard()
            ShowSuccessToast(R.string.already_copied_to_clipboard.string).post()
          }
        }

        actionItem {
          filter = { filter { viewModel.currentModel().email.isNotEmpty() } }
          view = findViewById<ImageView>(R.id.copyEmail)
          action {
            viewModel.currentModel().email.copyToClipboard()
            ShowSuccessToast(R.string.already_copied_to_clipboard.string).post()
          }
        }

        actionItem {
          view = findViewById<TextView>(R.id.send)
          // Sending needs both the address and the code.
          filter = { filter { viewModel.currentModel().email.isNotEmpty() && viewModel.currentModel().code.isNotEmpty() } }
          action {
            // Opens a mail client with the address, subject and wrapped code filled in.
            email(viewModel.currentModel().email, "Verify register email", "***" + viewModel.currentModel().code + "***")
          }
        }

        actionItem {
          view = findViewById<ImageView>(R.id.copyCode)
          filter = { filter { viewModel.currentModel().code.isNotEmpty() } }
          action {
            ("***" + viewModel.currentModel().code + "***").copyToClipboard()
            ShowSuccessToast(R.string.already_copied_to_clipboard.string).post()
          }
        }

        actionItem {
          view = findViewById<ImageView>(R.id.copyEmail)
          filter = { filter { viewModel.currentModel().email.isNotEmpty() } }
          action {
            viewModel.currentModel().email.copyToClipboard()
            ShowSuccessToast(R.string.already_copied_to_clipboard.string).post()
          }
        }
      }
    }
        .addTo(disposables)

    // Requested after the bindings exist; until the reply fills email and code, the filters above
    // ignore clicks.
    viewModel.action.onNext(RequestVerifyCode)
  }
}
