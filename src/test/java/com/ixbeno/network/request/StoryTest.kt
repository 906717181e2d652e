/*
 * Uploads a story with a small video file as multipart data. It then checks that the returned
 * story id and text are the only entry in the poster's story list.
 */
package com.ixbeno.network.request

import com.ixbeno.content.request.UploadStory
import com.ixbeno.network.upload
import com.sudy.dating.testing.AppTestRunner
import com.sudy.dating.testing.await
import com.sudy.dating.testing.signUp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(AppTestRunner::class)
class StoryTest {
    @Test
    fun aPostedStoryShowsInMyStories() {
        val me = signUp("story@example.com")
        // Writes 64 bytes to a file in the cache directory for the upload's video part.
        val video = File(RuntimeEnvironment.getApplication().cacheDir, "story.mp4").apply { writeBytes(ByteArray(64)) }
        val id = UploadStory("At the beach", "5", "720", "1280").upload(listOf("video" to video)).await().story_id
        val mine = StoryListRequest(me.user_id).requestList(true).await()
        assertEquals(listOf(id to "At the beach"), mine.map { it.story_id to it.story_words })
    }
}
