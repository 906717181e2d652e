/*
 * Shows a share screen in one of two modes chosen by the "data" extra: a verification result or a
 * rating result. initBinding fetches the matching details, and updateInfo fills in the cover
 * image, the caption and the share texts. The Instagram and Twitter buttons reload that cover from
 * Glide's cache. Instagram draws it into a composed card first; Facebook shares a link. Each share
 * then calls shareSuccess, which requests CompleteTask. complete and shareLocked keep that request
 * from repeating, and shareClicked delays the coin animation to onStart after an Instagram share.
 */
package com.ixbeno.ui.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.adgvcxz.addTo
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.torririx.base.util.GlideApps
import com.torririx.base.util.ex.ResourceUtils
import com.torririx.base.util.ex.RxBusUtils
import com.torririx.base.util.ex.imagePermission
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.request.CompleteTask
import com.ixbeno.content.request.GetCeritifyDetail
import com.ixbeno.content.request.GetVerifyDetail
import com.ixbeno.ui.base.EmptyActivity
import com.ixbeno.ui.coin.GetCoinsAnimFragment
import com.ixbeno.utils.CacheFiles
import com.ixbeno.utils.TaskCompleted
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.showLoading
import com.ixbeno.utils.share.ShareHelper
import com.ixbeno.widgets.SquareImageView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

/**
 *  Post socially
 */
class SociallyShareActivity : EmptyActivity(){
	/**
	 * Set by formatDuration in rating mode; captions highlight it with a space on each side.
	 */
	private var timeText: String? = null
	private var percentage = 0
	/**
	 * Milliseconds, converted from the server's seconds in initBinding.
	 */
	private var verifyTime = 0L
	/**
	 * Set by updateInfo; the share buttons load this address with onlyRetrieveFromCache, so they
	 * depend on the cover having been loaded before.
	 */
	private var imageUrl: String? = null
	private var facebookText: String? = null
	/**
	 * Read only by the Twitter share, as an empty string while still null.
	 */
	private var twitterText: String? = null

	/**
	 * Found in initView; onStart and shareSuccess dereference it with !!.
	 */
	private var coinsFragment: GetCoinsAnimFragment? = null
	/**
	 * The last tapped share button; shareSuccess compares its id with the Instagram button to
	 * decide when the coins appear.
	 */
	private var taskView: View? = null

	/**
	 * When true, the next onStart resets it and shows the coin animation after 200 ms.
	 */
	private var shareClicked = false
	/**
	 * Becomes true once CompleteTask succeeds, after which shareSuccess returns at once.
	 */
	private var complete = false
	private val verifyFlag: Boolean by lazy {
		intent.getBooleanExtra("data", false)
	}
	/**
	 * Taken from the "data1" extra and set to "10" when missing or empty; any leading "+" is
	 * removed before display.
	 */
	private val coinsText: String by lazy {
		var text = intent.getStringExtra("data1").orEmpty()
		if (text.isEmpty()) {
			text = "10"
		}
		text
	}

	override val layoutId: Int = R.layout.ac_socially_share

	/**
	 * Example: 3725 gives h = 1, m = (3725 - 3600) / 60 = 2, s = 3725 % 60 = 5, so "1h/2min/5s".
	 */
	private fun formatDuration(time: Int): String {
		val h = time / 3600
		val m = (time - h * 3600) / 60
		val s = time % 60
		return "${h}h/${m}min/${s}s"
	}

	private fun isVerify() = verifyFlag

	private fun updateInfo(image: String) {
		val coverView: SquareImageView = find(ViewIds.ac_socially_share_image)
		val builder = GlideBuilder(coverView, image)
		builder.setErrorRes(R.mipmap.ic_default_sudy_light_big)
		builder.into()

		imageUrl = image

		if (isVerify()) {
			val date = Calendar.getInstance()
			date.timeInMillis = verifyTime
			// Calendar.MONTH is zero-based, so it serves directly as the index into months_arr.
			val month = ResourceUtils.getStringArray(R.array.months_arr)[date.get(Calendar.MONTH)]
			val day = date.get(Calendar.DAY_OF_MONTH)

			find<TextView>(ViewIds.ac_socially_share_text).text = getString(R.string.beauty_verify_share).format(day, month)
			facebookText = getString(R.string.beauty_verify_share_i).format(day, month)
			twitterText = facebookText
		} else {
			val str = getString(R.string.get_in_share).format(timeText, percentage)
			val sbf = SpannableString(str)
			var keyword = " $timeText "
			sbf.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.c1)), str.indexOf(keyword),
					str.indexOf(keyword) + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

			// Matches the percent figure as written in the sentence, e.g. 85 becomes "85%".
			keyword = "$percentage%"
			sbf.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.c1)), str.indexOf(keyword),
					str.indexOf(keyword) + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

			facebookText = getString(R.string.get_in_share_i_facebook).format(timeText, percentage)
			twitterText = getString(R.string.get_in_share_i_twitter).format(timeText, percentage)

			find<TextView>(ViewIds.ac_socially_share_text).text = sbf
		}
	}

	/**
	 * Draws a 612x612 card: the resource background, the photo clipped to a circle, an optional
	 * faint ring, and a date plus owner label or the rating sentence below.
	 */
	private fun createShareBitmap(bitmap: Bitmap): Bitmap {
		val extraImg = BitmapFactory.decodeResource(resources, R.mipmap.instagram_bg)
		val dstBitmap = Bitmap.createScaledBitmap(extraImg, 612, 612, true)

		val canvas = Canvas(dstBitmap)
		val m = Matrix()
		// Scales the photo to exactly 256x256 on each axis; a 512x1024 source gives sx = 0.5 and
		// sy = 0.25.
		val sx = 256f / bitmap.width
		val sy = 256f / bitmap.height
		m.postScale(sx, sy)// 长和宽放大缩小的比例
		val rawImg = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)

		// 图片变圆
		val shader = BitmapShader(rawImg, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
		val paint = Paint(Paint.ANTI_ALIAS_FLAG)
		m.reset()
		// Offsets the 256-pixel image so that its centre (178 + 128, 86 + 128) is the circle
		// centre 306,214 and it fills the radius-128 circle.
		m.postTranslate(178f, 86f)
		shader.setLocalMatrix(m)
		paint.shader = shader
		canvas.drawCircle(306f, 214f, 128f, paint)

		// 绘制白色圈圈
		if (!isVerify() || !UserService.isTypeD()) {
			val paint = Paint().apply {
				isAntiAlias = true
				strokeWidth = 6f
				style = Paint.Style.STROKE
				color = Color.parseColor("#40FFFFFF")
			}

			val path = Path()
			path.addCircle(306f, 214f, 125f, Path.Direction.CCW)
			canvas.drawPath(path, paint)
		}

		// 绘制文字
		if (isVerify()) {
			// 绘制日期
			val textPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FAKE_BOLD_TEXT_FLAG).apply {
				textSize = 30f
				color = ResourceUtils.getColor(R.color.c6)
			}
			// The date is centred across the 612-pixel width: x = (612 - textWidth) / 2.
			val text = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(verifyTime)
			val width = 612f
			var textWidth = textPaint.measureText(text)
			canvas.drawText(text, (width - textWidth) / 2, 400f, textPaint)

			// 绘制身份
			val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
				textSize = 30f
				color = ResourceUtils.getColor(R.color.c6)
			}
			val identify = getString(R.string.beauty_verification_owner)
			textWidth = paint.measureText(identify)
			canvas.drawText(identify, (width - textWidth) / 2, 450f, paint)
		} else {
			// 绘制百分比文字
			val str = getString(R.string.share_vote_in_instagram).format(timeText, percentage)
			val sbf = SpannableString(str)
			var keyword = " $timeText "
			sbf.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.c1)), str.indexOf(keyword),
					str.indexOf(keyword) + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

			keyword = "$percentage%"
			sbf.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.c1)), str.indexOf(keyword),
					str.indexOf(keyword) + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			// A TextView that is never attached is laid out at 480x100 so its spans and centring
			// render through the drawing cache; x = 66 equals (612 - 480) / 2, which centres it.
			val text = TextView(this)
			text.apply {
				typeface = Typeface.create("sans-serif-light", Typeface.NORMAL)
				setTextSize(TypedValue.COMPLEX_UNIT_PX, 26f)
				setTextColor(ResourceUtils.getColor(R.color.c6))
				this.text = sbf
				setLineSpacing(0f, 1.2f)
				gravity = Gravity.CENTER
				layout(0, 0, 480, 100)
			}
			text.buildDrawingCache()
			val infoBitmap = text.drawingCache
			text.isDrawingCacheEnabled = false

			canvas.drawBitmap(infoBitmap, 66f, 400f, Paint())
		}

		return dstBitmap
	}

	private fun getCoinName(): String {
		return coinsText
	}

	override fun initBinding() {
		super.initBinding()

		val observer = if (isVerify()) { // 获取认证分享信息
			GetVerifyDetail().request(true)
					.showLoading()
					.subscribe {
						// The server gives seconds; multiplying by 1000 gives the milliseconds
						// that Calendar and SimpleDateFormat expect.
						verifyTime = it.verify_time.toLong() * 1000
						updateInfo(it.image_url)
					}
		} else { // 获取颜值分享信息
			GetCeritifyDetail().request(true)
					.showLoading()
					.subscribe {
						timeText = formatDuration(it.spend_time.toInt())
						percentage = it.beat_percentage.toInt()
						updateInfo(it.image_url)
					}
		}
		// Adding the request to disposables ties it to the activity's disposables.
		observer.addTo(disposables)
	}

	override fun initView(savedInstanceState: Bundle?) {
		super.initView(savedInstanceState)

		find<ImageView>(ViewIds.ac_socially_share_instagram).setOnClickListener {
			shareClicked = false
			taskView = it
			// Wraps the cached Glide load in an Observable so the permission step and the
			// main-thread switch can run before the bitmap is used.
			Observable.create<Bitmap> { emitter ->
				GlideApps.with(this)
						.asBitmap()
						.load(imageUrl)
						.onlyRetrieveFromCache(true)
						.into(object : CustomTarget<Bitmap>() {
							override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
								emitter.onNext(resource)
								emitter.onComplete()
							}

							// Completes without emitting, so no share happens in that case.
							override fun onLoadCleared(placeholder: Drawable?) {
								emitter.onComplete()
							}
						})

			}.imagePermission(this)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe {
						// onShareComplete is passed to ShareHelper as the callback instead of
						// being called here.
						ShareHelper.shareToInstagram(this, createShareBitmap(it)) {
							onShareComplete()
						}
					}
					.addTo(disposables)

		}

		find<ImageView>(ViewIds.ac_socially_share_twitter).setOnClickListener {
			shareClicked = false
			taskView = it
			Observable.create<Bitmap> { emitter ->
				GlideApps.with(this)
						.asBitmap()
						.load(imageUrl)
						.onlyRetrieveFromCache(true)
						.into(object : CustomTarget<Bitmap>() {
							override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
								emitter.onNext(resource)
								emitter.onComplete()
							}

							override fun onLoadCleared(placeholder: Drawable?) {
								emitter.onComplete()
							}
						})

			}.imagePermission(this)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe {
						// Shares the cached bitmap as it is, without the composed card, and counts
						// the share at once.
						ShareHelper.shareToTwitter(this, it, twitterText.orEmpty())
						onShareComplete()
					}
					.addTo(disposables)
		}

		find<ImageView>(ViewIds.ac_socially_share_facebook).setOnClickListener {
			shareClicked = false
			taskView = it
			// Shares a fixed link with an empty callback; the share counts as soon as it is
			// launched.
			ShareHelper.shareLink(this, "https://www.app.example") {
			}
			onShareComplete()
		}

		// A plain cast, so it throws if that fragment id holds nothing or another type.
		coinsFragment = supportFragmentManager.findFragmentById(R.id.ac_socially_share_anim_fragment) as GetCoinsAnimFragment
	}

	override fun onDestroy() {
		super.onDestroy()

		// Removes expired cache files each time this screen is destroyed.
		CacheFiles.deleteExpiredFiles()
	}

	/**
	 * True while a CompleteTask request is running; doFinally clears it on success or error.
	 */
	private var shareLocked = false

	/**
	 * Shows the coins after an Instagram share only when the user comes back to this screen.
	 */
	override fun onStart() {
		super.onStart()

		if (shareClicked) {
			shareClicked = false
			Handler().postDelayed({
				coinsFragment!!.showCoins(getCoinName().removePrefix("+"))
			}, 200)
		}
	}

	private fun shareSuccess() {
		if (complete || shareLocked) {
			return
		}
		shareLocked = true
		// Task "8" pays for a verification share and "7" for a rating share.
		val taskId = if (isVerify()) "8" else "7"
		CompleteTask(taskId)
				.request(true)
				.doFinally { shareLocked = false }
				.subscribe {
					// The task pays once per screen: later shares make no request.
					complete = true
					shareClicked = true
					UserService.refreshCoin()
					RxBusUtils.post(TaskCompleted(taskId))

					// Instagram shows the coins once the user comes back (see onStart)
					if (taskView?.id != R.id.ac_socially_share_instagram) {
						shareClicked = false
						Handler().postDelayed({
							coinsFragment!!.showCoins(getCoinName().removePrefix("+"))
						}, 200)
					} else {
						shareClicked = true
					}
				}
				.addTo(disposables)
	}

	fun onShareComplete() {
		shareSuccess()
	}

	/**
	 * ShareHelper sees the result first; any RESULT_OK with data also counts as a share unless a
	 * request is already running.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		ShareHelper.onActivityResult(requestCode, resultCode, data)
		if (data != null && resultCode == Activity.RESULT_OK && !shareLocked) {
			shareSuccess()
		}
	}

	companion object ShareLauncher {
		/**
		 * Stores verify under "data" and the coin text under "data1", the keys read by verifyFlag
		 * and coinsText.
		 */
		fun launch(context: Context, verify: Boolean, coin: String = "10") {
			context.startActivity<SociallyShareActivity>("data" to verify, "data1" to coin)
		}
	}
}
