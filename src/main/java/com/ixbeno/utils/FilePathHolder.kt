/*
 * Wraps one path string in a type that is both an IMutation and an IEvent.
 */
package com.ixbeno.utils

import com.adgvcxz.IEvent
import com.adgvcxz.IMutation

class FilePathHolder(val path: String) : IMutation, IEvent
