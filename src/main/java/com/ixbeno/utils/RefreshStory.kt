package com.ixbeno.utils

/**
 * The story list changed and is to be reloaded.
 */
object RefreshStory
