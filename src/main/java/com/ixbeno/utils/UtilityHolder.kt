/*
 * Class with a private constructor and no members, so no code outside it can create an instance.
 */
package com.ixbeno.utils

class UtilityHolder private constructor()
