/*
 * Holds one integer resource identifier, fixed in a static initializer.
 */
package com.torririx.base;

public final class DimensionIds {
    public static final int dimensionId;

    static {
        dimensionId = 2131100162;
    }
}
