package com.ixbeno.ui.me

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.sudy.dating.R
import com.ixbeno.ViewIds
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.utils.SetAccount
import com.ixbeno.utils.SetAmounts
import com.ixbeno.utils.SetBank
import com.ixbeno.utils.SetDes
import com.ixbeno.utils.SetGreeting
import com.ixbeno.utils.SetIdealDate
import com.ixbeno.utils.SetName
import com.ixbeno.utils.SetOccupation
import com.ixbeno.utils.extensions.LengthLimitFilter

class EditTextActivity : BaseActivity<ScreenViewModel, EmptyModel>() {
  override val viewModel get() = screenViewModel
  override val layoutId = R.layout.ac_change_name

  private val screenViewModel = ScreenViewModel()
  private val type: String by lazy { intent.getStringExtra("data") ?: "" }
  private val text: String by lazy { intent.getStringExtra("data1") ?: "" }
  private val allowEmpty: Boolean by lazy { intent.getBooleanExtra("data2", true) }

  private var empty = true
  private var maxLength = -1
  private var maxLengthMessage = -1

  override fun initView(savedInstanceState: Bundle?) {
    super.initView(savedInstanceState)
    empty = text.isEmpty()

    when (type) {
      "name" -> {
        findViewById<EditText>(ViewIds.editText).isSingleLine = true
        maxLength = 16
        maxLengthMessage = -1
        supportActionBar?.v(ResourceUtils.getString(R.string.name))
      }

      "description" -> {
        findViewById<EditText>(ViewIds.editText).isSingleLine = false
        maxLength = 1000
        maxLengthMessage = R.string._1000_characters_limited
        supportActionBar?.v(ResourceUtils.getString(R.string.self_description))
        findViewById<EditText>(ViewIds.editText).setLines(5)
      }

      "greeting" -> {
        findViewById<EditText>(ViewIds.editText).isSingleLine = false
        maxLength = 40
        maxLengthMessage = R.string._40_characters_limited
        supportActionBar?.v(ResourceUtils.getString(R.string.greeting_words))
        findViewById<EditText>(ViewIds.editText).setLines(5)
      }

      "occupation" -> {
        findViewById<EditText>(ViewIds.editText).isSingleLine = true
        maxLength = -1
        maxLengthMessage = -1
        supportActionBar?.v(ResourceUtils.getString(R.string.occupation))
      }

      "idealDate" -> {
        findViewById<EditText>(ViewIds.editText).isSingleLine = false
        maxLength = 40
        maxLengthMessage = R.string._40_characters_limited
        supportActionBar?.v(ResourceUtils.getString(R.string.my_ideal_first_date))
        findViewById<EditText>(ViewIds.editText).setLines(5)
      }
      "bank" -> {
        findViewById<EditText>(ViewIds.editText).isSingleLine = true
        maxLength = -1
        maxLengthMessage = -1
        supportActionBar?.v(ResourceUtils.getString(R.string.bank))
      }
      "account" -> {
        findViewById<EditText>(ViewIds.editText).isSingleLine = true
        maxLength = -1
        maxLengthMessage = -1
        supportActionBar?.v(ResourceUtils.getString(R.string.account_no))
        findViewById<EditText>(ViewIds.editText).inputType = InputType.TYPE_CLASS_NUMBER
      }

      "amounts" -> {
        findViewById<EditText>(ViewIds.editText).isSingleLine = true
        maxLength = -1
        maxLengthMessage = -1
        supportActionBar?.v(ResourceUtils.getString(R.string.amounts))
        findViewById<EditText>(ViewIds.editText).inputType = InputType.TYPE_CLASS_NUMBER
      }
    }

    findViewById<EditText>(ViewIds.editText).setText(text)
    findViewById<EditText>(ViewIds.editText).setSelection(text.length)

    if (maxLength != -1) {
      var maxLengthMeta = ""
      if (maxLengthMessage != -1) {
        maxLengthMeta = ResourceUtils.getString(maxLengthMessage) ?: ""
      }
      findViewById<EditText>(ViewIds.editText).filters =
        arrayOf(LengthLimitFilter(maxLength, maxLengthMeta))

    }

    findViewById<EditText>(ViewIds.editText).addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
        empty = s.isNullOrEmpty()
        invalidateOptionsMenu()
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
      ) {
      }
    })
  }

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    menuInflater.inflate(R.menu.ac_change_description, menu)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    super.onOptionsItemSelected(item)
    if (item.itemId == R.id.menu_ac_change_info_save) {
      val txt = findViewById<EditText>(ViewIds.editText).text.toString()

      if (maxLength != -1 && txt.length > maxLength) {
        if (-1 != maxLengthMessage) {
          RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(maxLengthMessage)))
        }
        return false
      }

      when (type) {
        "name" -> {
          if (txt.length < 2) {
            RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(R.string.username_less_than_2)))
            return false
          }
          RxBusUtils.post(SetName(txt))
        }
        "description" -> RxBusUtils.post(SetDes(txt))
        "greeting" -> {
          if (txt.isEmpty()) {
            RxBusUtils.post(ShowFailedToast(ResourceUtils.getString(R.string.say_something)))
            return false
          }
          RxBusUtils.post(SetGreeting(txt))
        }
        "occupation" -> RxBusUtils.post(SetOccupation(txt))
        "idealDate" -> RxBusUtils.post(SetIdealDate(txt))
        "bank" -> RxBusUtils.post(SetBank(txt))
        "amounts" -> RxBusUtils.post(SetAmounts(txt))
        "account" -> RxBusUtils.post(SetAccount(txt))
      }
      finish()
    }
    return true
  }

  override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
    menu?.findItem(R.id.menu_ac_change_info_save)?.isEnabled = allowEmpty || !empty
    return super.onPrepareOptionsMenu(menu)
  }
}
