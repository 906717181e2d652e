/*
 * Plays one video with ExoPlayer, taking its URL, cover image, title, delete flag and video id
 * from intent extras. initView loads the cover, binds the player, starts playback and attaches a
 * listener that swaps the cover and spinner for the video once it is ready. The delete menu is
 * inflated only when the delete flag was passed. Confirming the dialog sends DeleteVideo, and on
 * success DeleteResultConsumer posts the deletion event and closes the screen. The player is built
 * lazily and released in onDestroy, and the companion launches the screen by packing its arguments
 * into the extras "data" to "data4".
 */
package com.ixbeno.ui.common

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.adgvcxz.addTo
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.torririx.base.util.ex.catchError
import com.torririx.base.util.ex.ResourceUtils
import com.sudy.dating.R
import com.ixbeno.content.request.DeleteVideo
import com.ixbeno.ui.base.BaseActivity
import com.ixbeno.ui.base.EmptyModel
import com.ixbeno.ui.base.ScreenViewModel
import com.ixbeno.utils.extensions.GlideBuilder
import com.ixbeno.utils.extensions.Scale
import com.ixbeno.utils.extensions.showLoading
import org.jetbrains.anko.startActivity

class VideoPlayActivity : BaseActivity<ScreenViewModel, EmptyModel>() {
    override val layoutId: Int = R.layout.ac_media_player

    override val viewModel = ScreenViewModel()

    /**
     * Built on first access, which is normally initView; onDestroy releases it.
     */
    private val player: SimpleExoPlayer by lazy { SimpleExoPlayer.Builder(this).build() }

    /**
     * A missing extra falls back to an empty string; only the title stays nullable.
     */
    private val videoUrl by lazy { intent.getStringExtra("data") ?: "" }
    private val imageUrl by lazy { intent.getStringExtra("data1") ?: "" }
    override val title: String? by lazy { intent.getStringExtra("data2") }
    private val videoId by lazy {
        intent.getStringExtra("data4") ?: ""
    }

    /**
     * Defaults to false, so without the extra no delete menu is shown.
     */
    private val showDelete by lazy { intent.getBooleanExtra("data3", false) }


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        supportActionBar?.setTitle(title)
        val builder = GlideBuilder(findViewById<ImageView>(R.id.videoCover), imageUrl)
        builder.setScale(Scale.FIT)
        builder.into()
        findViewById<PlayerView>(R.id.exoPlayer).player = player

        // "Android" is passed as the user agent for the HTTP requests that fetch the video.
        val dataSourceFactory = DefaultDataSourceFactory(this, "Android")
        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(videoUrl))

        player.prepare(videoSource)
        // Playback starts by itself as soon as enough data is buffered.
        player.playWhenReady = true

        player.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                // spinner and cover stay visible until the player is ready
                findViewById<ProgressBar>(R.id.progress).visibility = if (playbackState < 3) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // Same test as the spinner: states 1 (idle) and 2 (buffering) show the cover, and
                // 3 (ready) and 4 (ended) hide it, so a rebuffer makes both reappear.
                findViewById<ImageView>(R.id.videoCover).visibility = if (playbackState < 3) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if(showDelete){
            menuInflater.inflate(R.menu.menu_delete, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == R.id.menu_delete){
            MaterialDialog(this)
                .title(R.string.delete)
                .message(R.string.sure_delete_video)
                .positiveButton(R.string.delete){
                    // start refuses an empty id when delete is enabled. The request shows a
                    // loading indicator and handles errors, and its subscription is tied to the
                    // activity's disposables.
                    DeleteVideo(videoId)
                        .request()
                        .showLoading()
                        .catchError()
                        .subscribe(DeleteResultConsumer(this))
                        .addTo(disposables)
                }
                .negativeButton(R.string.cancel)
                .show()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object Starter {
        // Callers elsewhere reach the launcher as VideoPlayActivity.starter, and open their own
        // video (isMe) with the delete option.
        val starter: Starter get() = this

        /**
         * Keeps the default title and maps isMe to showDelete. For example, isMe = true with no
         * videoId fails the check in the other overload.
         */
        fun start(context: Context, videoUrl: String?, imageUrl: String?, isMe: Boolean, videoId: String = "") =
            start(context, videoUrl, imageUrl, showDelete = isMe, videoId = videoId)

        fun start(context: Context, videoUrl: String?,imageUrl: String?,
                  title: String = ResourceUtils.getString(R.string.video), showDelete: Boolean = false, videoId: String = ""){
            // Throws IllegalArgumentException when delete is requested without a video id, since
            // that id is the only thing the delete call sends.
            require(!(showDelete && videoId == ""))
            // These keys must match the ones the lazy properties read. Null URLs are stored as
            // null and read back as empty strings.
            context.startActivity<VideoPlayActivity>( "data" to videoUrl,  "data1" to imageUrl,
                "data2" to title, "data3" to showDelete, "data4" to videoId)
        }
    }
}
