/*
 * Pull-to-refresh container whose refreshable view is a FrameLayout holding the inflated
 * view_home_content page.
 */
package com.pellavio.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.pellavio.R;

import refreshlibrary.PullToRefreshBase;

/**
 * The home fragments' page (view_home_content) under a pull-down refresh.
 */
public class NoBottomTabActivityXmlView extends PullToRefreshBase<FrameLayout> {

    public NoBottomTabActivityXmlView(Context context) {
        super(context);
    }

    @Override
    protected FrameLayout createRefreshableView(Context context) {
        FrameLayout content = new FrameLayout(context);
        // With content as root the page is attached inside it, so returning content returns the
        // whole page.
        LayoutInflater.from(context).inflate(R.layout.view_home_content, content);
        return content;
    }
}
