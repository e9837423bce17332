/*
 * Bottom popup from view_pop_delete that passes the listener and the delete row and cancel view
 * ids to BottomPopWindow.
 */
package com.pellavio.view;

import android.app.Activity;
import android.view.View;

import com.pellavio.R;

/**
 * Offers to delete the item (layout_v_delete).
 */
public class WindowDelete extends BottomPopWindow {

    public WindowDelete(Activity context, View.OnClickListener listener) {
        super(context, R.layout.view_pop_delete, listener, R.id.layout_v_delete, R.id.view_pop_cancel);
    }
}
