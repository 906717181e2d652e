package com.ixbeno.utils

/**
 * A singleton whose instance is created when MeetupPosted is first used.
 */
object MeetupPosted {
}
