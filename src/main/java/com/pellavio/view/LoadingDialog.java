package com.pellavio.view;

import android.app.Dialog;
import android.content.Context;

import com.pellavio.R;

/**
 * Spinner shown while a request runs. Style 0 dims the screen behind it; style 1 leaves it
 * undimmed (over a playing video).
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int styleType) {
        super(context, styleType == 1 ? R.style.ViewDialog_NoDim : R.style.ViewDialog);
        setContentView(R.layout.view_loading_dialog);
        setCanceledOnTouchOutside(false);
    }
}
