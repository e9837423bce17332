/*
 * Implements onClickImage by starting ImageViewPageActivity with the URL list and the tapped index
 * as extras.
 */
package com.pellavio.view.ninegridlayout;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.pellavio.module.master.ImageViewPageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Image grid whose images open in the full-screen pager at the tapped one.
 */
public class NineGridTestLayout extends NineGridLayout {

    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClickImage(int position, List<String> urls) {
        Intent intent = new Intent(getContext(), ImageViewPageActivity.class);
        // The list is copied into an ArrayList so putExtra accepts it as Serializable. The keys
        // "images" and "position" must match what the activity reads.
        intent.putExtra("images", new ArrayList<>(urls));
        intent.putExtra("position", position);
        getContext().startActivity(intent);
    }
}
