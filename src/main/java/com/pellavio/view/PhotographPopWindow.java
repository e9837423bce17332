package com.pellavio.view;

import android.app.Activity;
import android.view.View;

import com.pellavio.R;

/**
 * Asks whether to take a photo or pick one (btn_take_photo, btn_pick_photo).
 */
public class PhotographPopWindow extends BottomPopWindow {

    public PhotographPopWindow(Activity context, View.OnClickListener listener) {
        super(context, R.layout.view_pop_photograph, listener,
                R.id.btn_take_photo, R.id.btn_pick_photo, R.id.view_pop_cancel);
    }
}
