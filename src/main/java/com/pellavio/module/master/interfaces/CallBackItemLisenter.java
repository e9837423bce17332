/*
 * Declares one callback that receives a tapped item view and its position.
 */
package com.pellavio.module.master.interfaces;

import android.view.View;

public interface CallBackItemLisenter {
    void onItemLisenter(View view, int position);
}
