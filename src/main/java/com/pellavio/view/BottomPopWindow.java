package com.pellavio.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.pellavio.R;

/**
 * Full-screen popup whose panel (id view_pop_panel) slides in from the bottom over a dimmed
 * screen. Each option hands its click to the caller's listener, which closes the popup; a tap
 * above the panel closes it too.
 */
class BottomPopWindow extends PopupWindow {

    private final Activity context;
    private final View panel;

    BottomPopWindow(Activity context, int layout, View.OnClickListener listener, int... options) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(layout, null);
        panel = view.findViewById(R.id.view_pop_panel);
        for (int id : options) {
            view.findViewById(id).setOnClickListener(listener);
        }
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // With a background set, back presses and outside touches reach the focusable popup.
        setBackgroundDrawable(new ColorDrawable(0));
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < panel.getTop()) {
                    close();
                }
                return true;
            }
        });
    }

    View findViewById(int id) {
        return getContentView().findViewById(id);
    }

    public void setStartAnim() {
        panel.startAnimation(AnimationUtils.loadAnimation(context, R.anim.translate_in_bottom));
    }

    /**
     * Dismisses once the panel has slid out.
     */
    public void close() {
        Animation out = AnimationUtils.loadAnimation(context, R.anim.translate_out_bottom);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        panel.startAnimation(out);
    }
}
