/*
 * IMutation class with a private constructor, so only code inside the class could create an
 * instance.
 */
package com.ixbeno.utils

import com.adgvcxz.IMutation

class RefreshEvent private constructor() : IMutation
