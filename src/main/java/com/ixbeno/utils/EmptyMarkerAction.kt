package com.ixbeno.utils

import com.adgvcxz.i_2

class EmptyMarkerAction : i_2
