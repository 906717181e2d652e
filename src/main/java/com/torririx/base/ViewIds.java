package com.torririx.base;

/**
 * The view ids the base screens look up, each the R.id of the same name.
 */
public final class ViewIds {
    public static final int toolbar = R.id.toolbar;
    public static final int refreshLayout = R.id.refreshLayout;
}
