package com.ixbeno.utils

/**
 * Vote-out is possible again after a profile edit.
 */
object EnableVoteOut
