/*
 * Declares one callback that receives a tapped view and its list position.
 */
package com.pellavio.module.master.interfaces;

import android.view.View;

public interface CallBackCloseLisenter {
    void onColseButton(View view, int position);
}
