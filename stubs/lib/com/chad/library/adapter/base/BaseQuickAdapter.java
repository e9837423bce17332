// Stand-in for BRVAH 2.x (com.chad.library.adapter.base.BaseQuickAdapter): a RecyclerView adapter with one
// item layout bound by convert(), item and child clicks, a header and an auto load-more footer (after
// loadMoreFail it asks again only when tapped).
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int HEADER_VIEW = 0x111, LOAD_MORE_VIEW = 0x222;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    protected Context mContext;
    private final int mLayoutResId;
    private List<T> mData = new ArrayList<>();
    private LinearLayout mHeaderLayout;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnable, mLoading, mLoadEnd, mLoadFail;

    public BaseQuickAdapter(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoading = false;
        mLoadEnd = false;
        mLoadFail = false;
        notifyDataSetChanged();
    }

    public void addData(T data) {
        int footer = getLoadMoreViewCount();
        mData.add(data);
        changed(footer, mData.size() - 1, 1);
    }

    public void addData(Collection<? extends T> newData) {
        int footer = getLoadMoreViewCount();
        mData.addAll(newData);
        changed(footer, mData.size() - newData.size(), newData.size());
    }

    public void remove(int position) {
        int footer = getLoadMoreViewCount();
        mData.remove(position);
        if (footer != getLoadMoreViewCount()) notifyDataSetChanged();
        else notifyItemRemoved(position + getHeaderLayoutCount());
    }

    private void changed(int oldFooter, int start, int count) {
        if (oldFooter != getLoadMoreViewCount()) notifyDataSetChanged();
        else notifyItemRangeInserted(start + getHeaderLayoutCount(), count);
    }

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        boolean first = mHeaderLayout.getChildCount() == 0;
        mHeaderLayout.addView(header);
        if (first) notifyItemInserted(0);
    }

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    /** The load-more footer always fills a whole row, which is what false asks for; no other footers are added. */
    public void setFooterViewAsFlow(boolean footerViewAsFlow) {
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mLoadMoreEnable = true;
        mLoadEnd = false;
        notifyDataSetChanged();
    }

    /** The list is known from onAttachedToRecyclerView, so recyclerView is not needed here. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        setOnLoadMoreListener(listener);
    }

    public boolean isEnableLoadMore() {
        return mLoadMoreEnable;
    }

    public void setEnableLoadMore(boolean enable) {
        int footer = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        if (footer != getLoadMoreViewCount()) notifyDataSetChanged();
    }

    /** The page arrived: the footer may ask for the next one when it is shown again. */
    public void loadMoreComplete() {
        mLoading = false;
        mLoadEnd = false;
        mLoadFail = false;
        if (getLoadMoreViewCount() > 0) notifyItemChanged(getItemCount() - 1);
    }

    /** No more pages: the footer says so and asks for nothing. */
    public void loadMoreEnd() {
        mLoading = false;
        mLoadEnd = true;
        mLoadFail = false;
        if (getLoadMoreViewCount() > 0) notifyItemChanged(getItemCount() - 1);
    }

    /** The page failed: the footer says so and asks for it again when tapped. */
    public void loadMoreFail() {
        mLoading = false;
        mLoadFail = true;
        if (getLoadMoreViewCount() > 0) notifyItemChanged(getItemCount() - 1);
    }

    private int getLoadMoreViewCount() {
        return mLoadMoreListener != null && mLoadMoreEnable && !mData.isEmpty() ? 1 : 0;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    void dispatchChildClick(BaseViewHolder holder, View view) {
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        if (mOnItemChildClickListener != null && position >= 0) mOnItemChildClickListener.onItemChildClick(this, view, position);
    }

    @Override
    public int getItemCount() {
        // Only the header row, the data and the load-more footer are counted here, while BRVAH
        // also counts an empty view and any added footer views.
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderLayoutCount()) return HEADER_VIEW;
        return position - getHeaderLayoutCount() < mData.size() ? 0 : LOAD_MORE_VIEW;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mContext = recyclerView.getContext();
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            ((GridLayoutManager) manager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 0 ? 1 : ((GridLayoutManager) manager).getSpanCount();
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == HEADER_VIEW) {
            if (mHeaderLayout.getParent() != null) ((ViewGroup) mHeaderLayout.getParent()).removeView(mHeaderLayout);
            view = mHeaderLayout;
        } else if (viewType == LOAD_MORE_VIEW) {
            // This footer is a single plain TextView with fixed texts, while BRVAH draws it from a
            // LoadMoreView layout that setLoadMoreView can replace.
            TextView footer = new TextView(mContext);
            footer.setGravity(Gravity.CENTER);
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            footer.setPadding(pad, pad, pad, pad);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLoadFail) {
                        mLoadFail = false;
                        notifyItemChanged(getItemCount() - 1);
                    }
                }
            });
            view = footer;
        } else {
            view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        }
        final K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        if (viewType == 0) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition() - getHeaderLayoutCount();
                    if (mOnItemClickListener != null && position >= 0) mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == 0) {
            convert(holder, mData.get(position - getHeaderLayoutCount()));
            return;
        }
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        if (type != LOAD_MORE_VIEW) return;
        if (!mLoadEnd && !mLoading && !mLoadFail) {
            mLoading = true;
            final RequestLoadMoreListener listener = mLoadMoreListener;
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadMoreRequested();
                }
            });
        }
        ((TextView) holder.itemView).setText(mLoadEnd ? "没有更多数据了" : mLoadFail ? "加载失败，请点我重试" : "正在加载...");
    }
}
