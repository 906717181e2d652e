/*
 * Plays one story video full screen, shows its author, time, text and cover image, and lets the
 * viewer like it, open the author's profile, report it, or delete it if it is their own. The story
 * arrives as a parcelable extra and feeds both the view model bindings and the lazily built
 * ExoPlayer. initView sizes the player container from the video's width and height, then sets up
 * drag-to-close, the report or delete button and playback. Every touch passes through the drag
 * helper first, so initView must run before any touch arrives. The player pauses and resumes with
 * the activity and is released on destroy, and a block of the author or a successful delete
 * finishes the screen.
 */
package com.ixbeno.ui.story

import com.ixbeno.items.story.username
import com.ixbeno.items.story.userId
import com.ixbeno.items.story.time
import com.ixbeno.items.story.storyUrl
import com.ixbeno.items.story.storyId
import com.ixbeno.items.story.imageUrl
import com.ixbeno.items.story.avatar
import com.ixbeno.utils.extensions.makeStatusBarTransparent
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityOptionsCompat

import com.adgvcxz.addTo
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.torririx.base.util.ShowFailedToast
import com.torririx.base.util.ex.add
import com.torririx.base.util.ex.addAction
import com.torririx.base.util.ex.post
import com.torririx.base.util.ex.string
import com.torririx.base.util.ex.toBind
import com.torririx.base.util.ex.toEventBind
import com.torririx.base.util.ex.toObservable
import com.jakewharton.rxbinding3.view.clicks
import com.sudy.dating.R
import com.ixbeno.UserService
import com.ixbeno.ViewIds
import com.ixbeno.content.request.DeleteStory
import com.ixbeno.items.story.ItemStoryModel
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.common.UserProfileActivity
import com.ixbeno.ui.report.ReportActivity
import com.ixbeno.utils.BlockUser
import com.ixbeno.utils.DragCloseHelper
import com.ixbeno.utils.ToggleEvent
import com.ixbeno.utils.VideoCacheHolder
import com.ixbeno.utils.EventNames
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.app
import com.ixbeno.utils.extensions.showLoading

import org.jetbrains.anko.alert


class PlayStoryActivity : BaseActivity<StoryItemViewModel, ItemStoryModel>() {

  /**
   * Read on first use with a non-null assertion, so starting this activity without the "data"
   * extra that Launcher.start puts in throws here.
   */
  private val story: ItemStoryModel by lazy {
    intent.getParcelableExtra<ItemStoryModel>("data")!!
  }

  override val viewModel: StoryItemViewModel by lazy {
    StoryItemViewModel(story)
  }

  override val layoutId: Int = R.layout.activity_play_story

  /**
   * Built on first use in initPlayer, after the layout is set, so the texture view lookup finds
   * the view; REPEAT_MODE_ONE loops the single story.
   */
  private val player by lazy {
    SimpleExoPlayer.Builder(this).build().apply {
      playWhenReady = true
      repeatMode = Player.REPEAT_MODE_ONE
      setVideoTextureView(findViewById<TextureView>(ViewIds.playerView))
    }
  }

  private lateinit var dragCloseHelper: DragCloseHelper

  /**
   * When the drag helper consumes the event as part of a drag, the event never reaches the child
   * views.
   */
  override fun dispatchTouchEvent(event: MotionEvent): Boolean {
    return if (dragCloseHelper.handleTouch(
            event
        )
    ) true else super.dispatchTouchEvent(
        event
    )
  }

  override fun initBinding() {
    super.initBinding()
    // Each add pairs a view-model property with a view update; inside the second lambda, this is
    // the property's current value.
    viewModel.toBind(disposables) {
      add({ isLike }, {
        findViewById<ImageView>(ViewIds.toggleLike).setImageResource(
            if (this)
              R.mipmap.story_play_like_pressed
            else
              R.mipmap.story_play_like_default
        )
      })

      add({ avatar }, {
        GlideBuilder(findViewById<ImageView>(ViewIds.avatar), this).apply {
          enableCircleCrop()
        }.into()
      })

      add({ username }, {
        findViewById<TextView>(ViewIds.username).text = this
      })

      add({ time }, {
        findViewById<TextView>(ViewIds.storyTime).text = this
      })

      add({ text }, {
        // Empty text hides the view entirely, so it takes no space in the layout.
        findViewById<TextView>(ViewIds.text).visibility = if (isNotEmpty()) View.VISIBLE else View.GONE
        findViewById<TextView>(ViewIds.text).text = this
      })

      add({ imageUrl }, {
        GlideBuilder(findViewById<ImageView>(ViewIds.coverImage), this).into()
      })
    }

    viewModel.toEventBind(disposables) {
      // A click becomes a ToggleEvent sent to the view model, and the like icon then changes
      // through the isLike binding above.
      add({ clicks() }, findViewById<ImageView>(ViewIds.toggleLike), {
        FirebaseAnalytics.getInstance(app).logEvent(EventNames.storyPlayLike, null)
        ToggleEvent
      })

      addAction({ clicks() }, findViewById<ImageView>(ViewIds.avatar), {
        FirebaseAnalytics.getInstance(app).logEvent(EventNames.storyPlayProfile, null)
        UserProfileActivity.start(this@PlayStoryActivity, story.userId)
      })
    }

    // Only block events for this story's author close the screen; blocks of other users are
    // ignored.
    BlockUser::class.java.toObservable()
        .filter { it.user == story.userId }
        .subscribe {
          finish()
        }
        .addTo(disposables)
  }

  override fun initView(savedInstanceState: Bundle?) {
    super.initView(savedInstanceState)
    makeStatusBarTransparent()
    // Reduce the video size to its simplest ratio for the container's dimension ratio
    val gcd = gcd(story.width, story.height)
    val videoWidth = story.width / gcd
    val videoHeight = story.height / gcd

    (findViewById<FrameLayout>(ViewIds.playerContainer).layoutParams as ConstraintLayout.LayoutParams).apply {
      // The "W," prefix makes the width follow the height, with the height value written first;
      // the example above gives "W,16:9".
      dimensionRatio = "W,${videoHeight}:${videoWidth}"
      findViewById<FrameLayout>(ViewIds.playerContainer).layoutParams = this
    }

    findViewById<ImageView>(ViewIds.backButton).setOnClickListener {
      onBackPressed()
    }

    // initDragClose must run here, because dispatchTouchEvent reads the lateinit helper on every
    // touch.
    initDragClose()
    initReport()
    initPlayer()
    FirebaseAnalytics.getInstance(app).also {
      it.logEvent(EventNames.storyPlay, null)
    }
  }

  private fun initDragClose() {
    // Slipping the root layout and player container upward closes the screen through
    // onBackPressed, the same path the back button takes.
    dragCloseHelper = DragCloseHelper(this).apply {
      setCloseDirection(DragCloseHelper.CloseDirection.SlipUp)
      setEnableDrag(true)
      setViews(
          findViewById<ConstraintLayout>(ViewIds.rootLayout),
          findViewById<FrameLayout>(ViewIds.playerContainer)
      )
      setListener(object : DragCloseHelper.DragCloseListener {
        override fun shouldIntercept(): Boolean = false

        override fun onDragStart() {

        }

        override fun onDragProgress(
          dx: Float,
          dy: Float,
          progress: Float
        ) {

        }

        override fun onClose(fromDrag: Boolean) {
          onBackPressed()
        }

        override fun onDragEnd() {

        }

      })
    }
  }

  private fun initPlayer() {
    // The player reads the URL returned by the video cache's proxy rather than the story URL
    // directly.
    val url = VideoCacheHolder.getCache().getProxyUrl(story.storyUrl)
    val factory = ProgressiveMediaSource.Factory(
        DefaultDataSourceFactory(this, "Android")
    )

    // In this prepare overload, the arguments are resetPosition true and resetState false.
    player.prepare(
        factory.createMediaSource(
            Uri.parse(url)
        ),
        true,
        false
    )

    player.addListener(object : Player.EventListener {
      override fun onPlayerError(error: ExoPlaybackException) {
        super.onPlayerError(error)
        ShowFailedToast(R.string.load_video_failed.string).post()
      }

      override fun onPlayerStateChanged(
        playWhenReady: Boolean,
        playbackState: Int
      ) {
        super.onPlayerStateChanged(playWhenReady, playbackState)
        // The spinner is shown only while the player is buffering and is hidden in every other
        // state.
        findViewById<ProgressBar>(ViewIds.loading).visibility =
          if (playbackState == Player.STATE_BUFFERING) {
            View.VISIBLE
          } else {
            View.GONE
          }
        // The cover stays over the video until the first ready state; after that it is never shown
        // again.
        if (playbackState == Player.STATE_READY) {
          findViewById<ImageView>(ViewIds.coverImage).visibility =
            View.GONE
        }
      }
    })
  }

  /**
   * Euclid's method. Example: gcd(1080, 1920) goes to (1920, 1080), (1080, 840), (840, 240), (240,
   * 120), (120, 0), and returns 120.
   */
  private fun gcd(
    x: Int,
    y: Int
  ): Int = if (y == 0) x else gcd(y, x % y)

  private fun initReport() {
    // The button becomes delete when the story's author matches the signed-in user; otherwise it
    // becomes report.
    if (story.userId == UserService.user?.user_id) {
      findViewById<ImageView>(ViewIds.report).run {
        setImageResource(R.mipmap.ic_story_play_delete)
        setOnClickListener {
          alert(R.string.delete_story.string) {
            positiveButton(R.string.sure) {
              // The server request runs with a loading indicator. Only after it succeeds is the
              // local DeleteStory event (a different class from the request) posted for other
              // screens, and the activity finished.
              DeleteStory(story.storyId)
                  .request(true)
                  .showLoading()
                  .subscribe {
                    com.ixbeno.utils.DeleteStory(story.storyId).post()
                    finish()
                  }
                  .addTo(disposables)
            }
            negativeButton(android.R.string.no) {
            }
          }.show()
        }
      }
    } else {
      findViewById<ImageView>(ViewIds.report).run {
        setImageResource(R.mipmap.ic_story_play_report)
        setOnClickListener {
          // Opens the report screen with the content type "story" and this story's id.
          ReportActivity.start(this@PlayStoryActivity, "story", storyId = story.storyId)
        }
      }
    }
  }

  /**
   * The player is released before super.onDestroy so it no longer holds the texture view or its
   * media.
   */
  override fun onDestroy() {
    player.run {
      clearMediaItems()
      release()
    }
    super.onDestroy()
  }

  /**
   * Playback stops while the activity is not in the foreground, and onResume starts it again.
   */
  override fun onPause() {
    super.onPause()
    player.playWhenReady = false
  }

  override fun onResume() {
    super.onResume()
    player.playWhenReady = true
  }

  companion object Launcher {
    /**
     * The cover view gets the transition name "cover", the same name given to
     * makeSceneTransitionAnimation, so the shared-element animation runs from this image.
     */
    fun start(
      context: Activity,
      story: ItemStoryModel,
      imageView: ImageView
    ) {
      imageView.transitionName = "cover"

      context.startActivity(
          Intent(context, PlayStoryActivity::class.java).putExtra(
              "data",
              story
          ),
          ActivityOptionsCompat.makeSceneTransitionAnimation(
              context,
              imageView,
              "cover"
          ).toBundle()
      )
    }
  }
}
