/*
 * Holds two integer layout resource identifiers, fixed in a static initializer.
 */
package com.torririx.base;

public final class LayoutIds {
    public static final int progressDialog;
    public static final int layoutAltId;

    static {
        progressDialog = 2131558579;
        layoutAltId = 2131558702;
    }
}
