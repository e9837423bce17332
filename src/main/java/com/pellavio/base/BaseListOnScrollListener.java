package com.pellavio.base;

import android.widget.AbsListView;

/**
 * Asks for the next page when a list comes to rest with its last row shown. The caller clears
 * loading when the page arrives and sets lastPage when there is no more.
 */
public abstract class BaseListOnScrollListener implements AbsListView.OnScrollListener {
    private boolean loading;
    private boolean lastPage;

    public abstract void onLoadMore();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !loading && !lastPage && view.getCount() > 0
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            loading = true;
            onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }
}
