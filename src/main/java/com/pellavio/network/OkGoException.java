/*
 * Carries a failed LzyResponse out of response conversion, together with a replaceable click
 * handler for the error.
 */
package com.pellavio.network;

public class OkGoException extends IllegalStateException {

    private LzyResponse lzyResponse;
    private OnErrorClick mOnErrorClick;

    public OkGoException(LzyResponse lzyResponse) {
        this.lzyResponse = lzyResponse;
        // A no-op default means getOnErrorClick returns non-null until someone sets null.
        mOnErrorClick = new OnErrorClick() {
            @Override
            public void onClick() {

            }
        };
    }

    public LzyResponse getLzyResponse() {
        return lzyResponse;
    }

    public OnErrorClick getOnErrorClick() {
        return mOnErrorClick;
    }

    public void setOnErrorClick(OnErrorClick onErrorClick) {
        mOnErrorClick = onErrorClick;
    }

    public interface OnErrorClick {
        void onClick();
    }
}
