/*
 * Declares an IMutation with no fields, so instances carry nothing beyond their type.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

class EmptyMarkerAction : IMutation
