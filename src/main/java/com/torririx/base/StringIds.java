/*
 * Holds two integer string resource identifiers, fixed in a static initializer.
 */
package com.torririx.base;

public final class StringIds {
    public static final int stringId;
    public static final int stringAltId;

    static {
        stringId = 2131886263;
        stringAltId = 2131886996;
    }
}
