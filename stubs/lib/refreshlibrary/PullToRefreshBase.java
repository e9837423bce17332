// Stand-in for the refreshlibrary module (refreshlibrary.PullToRefreshBase): a container whose content can be
// pulled down to refresh. A subclass supplies the content through createRefreshableView.
package refreshlibrary;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** Pull-up loading is not offered by this container (lists page by scrolling), so this is not called. */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mHeader;
    private final int mHeaderHeight, mTouchSlop;
    private OnRefreshListener<T> mListener;
    private boolean mCanRefresh = true, mRefreshing, mDragging;
    private float mDownY, mPull;
    private CharSequence mLastUpdated = "";

    public PullToRefreshBase(Context context) {
        super(context);
        mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setTextColor(Color.DKGRAY);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight, Gravity.TOP));
        setPull(0);
    }

    /** The content shown under the refresh header. */
    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    /** Whether a pull down may start now (e.g. only while the content is at its top). */
    public void setCanRefresh(boolean canRefresh) {
        mCanRefresh = canRefresh;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mLastUpdated = label == null ? "" : label;
    }

    public void onPullDownRefreshComplete() {
        mRefreshing = false;
        setPull(0);
    }

    public void onPullUpRefreshComplete() {
        mRefreshing = false;
    }

    private void setPull(float pull) {
        mPull = pull;
        mRefreshableView.setTranslationY(pull);
        mHeader.setTranslationY(pull - mHeaderHeight);
        String state = mRefreshing ? "正在刷新..." : pull >= mHeaderHeight ? "松开刷新" : "下拉刷新";
        mHeader.setText(mLastUpdated.length() == 0 ? state : state + "\n最后更新：" + mLastUpdated);
    }

    private boolean startsPull(MotionEvent ev) {
        return mCanRefresh && !mRefreshing && ev.getY() - mDownY > mTouchSlop && !mRefreshableView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            mDragging = startsPull(ev);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return mCanRefresh && !mRefreshing;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) mDragging = startsPull(ev);
                if (mDragging) setPull(Math.max(0, Math.min(2 * mHeaderHeight, (ev.getY() - mDownY) / 2)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) return false;
                mDragging = false;
                if (mPull >= mHeaderHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    setPull(mHeaderHeight);
                    if (mListener != null) mListener.onPullDownToRefresh(this);
                } else {
                    setPull(0);
                }
                return true;
        }
        return false;
    }
}
