package com.ixbeno.utils

import com.adgvcxz.f_2
import com.adgvcxz.i_2

class FilePathHolder(val path: String) : i_2, f_2
