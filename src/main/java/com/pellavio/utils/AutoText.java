/*
 * A single-line marquee text view that always reports itself focused, so its text keeps scrolling.
 * It estimates when one scroll pass ends by timing its redraws. Registering a listener arms the
 * timer three seconds later. onDraw then records one frame and measures the gap to the next. After
 * that, any gap over ten times the first one is taken as the pause between passes, and the
 * listener is called.
 */
package com.pellavio.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

public class AutoText extends AppCompatTextView {
    /**
     * 0 means timing is off, and -1 means armed and waiting for the first draw.
     */
    private long mTime = 0;//记录上一次绘制的时间
    /**
     * Reference frame gap in ms. If it stays 0, including when two draws land in the same
     * millisecond, the end check never runs.
     */
    private long interval = 0;//记录每次绘制的时间间隔
    private OnMarqueeCompleteListener marqueeCompleteListener;

    public AutoText(Context context) {
        this(context, null);
    }

    public AutoText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Marquee settings are applied here, which the one-argument constructor also reaches; the
     * three-argument constructor skips them.
     */
    public AutoText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setFocusable(true);
        setMarqueeRepeatLimit(-1);//设置重复滚动
        setFocusableInTouchMode(true);
    }

    public void setOnMarqueeCompleteListener(OnMarqueeCompleteListener marqueeCompleteListener) {
        this.marqueeCompleteListener = marqueeCompleteListener;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                //三秒后才开始记录绘制时间,之后才会触发监听回调
                mTime = -1;
                interval = -1;
            }
        }, 3000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTime == -1) {
            //记录第一次绘制的时间
            mTime = System.currentTimeMillis();
        } else if (interval == -1) {
            //记录第二次绘制的时间,并求出绘制时间间隔
            long second = System.currentTimeMillis();
            interval = second - mTime;
            mTime = second;
        } else if (interval != 0) {
            long time = System.currentTimeMillis();
            long gap = time - mTime;
            mTime = time;
            // For example, with an interval of 16 ms, a redraw arriving more than 160 ms later
            // fires the callback.
            if (gap > interval * 10) {//这里时间间隔放大了10倍
                //认为走完一圈
                if (marqueeCompleteListener != null) {
                    LogUtil.e("AutoText","MarqueeCompleteListener onMarqueeComplete");
                    marqueeCompleteListener.onMarqueeComplete();
                }
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Focus loss is never passed to the superclass, so scrolling is not stopped by it.
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        if (focused) {
            super.onWindowFocusChanged(focused);
        }
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    public interface OnMarqueeCompleteListener {
        public void onMarqueeComplete();
    }
}
