package com.ixbeno.utils

object SharedInstanceHolder
