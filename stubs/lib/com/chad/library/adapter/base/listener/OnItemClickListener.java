// Stand-in for BRVAH 2.x (com.chad.library.adapter.base.listener.OnItemClickListener): a RecyclerView touch
// listener that turns a tap on a row into onSimpleItemClick, or into onItemChildClick when the tap lands on
// a child registered with BaseViewHolder.addOnClickListener.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    private float downX, downY;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
            // A release within the touch slop of its press counts as a tap; unlike BRVAH, whose
            // listener runs a GestureDetector, this stub has no long-press callback and no
            // pressed-state highlight.
            if (Math.abs(e.getX() - downX) <= slop && Math.abs(e.getY() - downY) <= slop) tap(rv, e.getX(), e.getY());
        }
        return false;
    }

    private void tap(RecyclerView rv, float x, float y) {
        View child = rv.findChildViewUnder(x, y);
        if (child == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) return;
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
        int position = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
        if (holder.getItemViewType() != 0 || position < 0) return;
        for (int id : ((BaseViewHolder) holder).getChildClickViewIds()) {
            View v = ((BaseViewHolder) holder).getView(id);
            if (v != null && v.isShown() && hit(v, rv, x, y)) {
                onItemChildClick(adapter, v, position);
                return;
            }
        }
        onSimpleItemClick(adapter, child, position);
    }

    private static boolean hit(View v, View root, float x, float y) {
        float left = 0, top = 0;
        for (View p = v; p != root && p != null; p = (View) p.getParent()) {
            left += p.getLeft() + p.getTranslationX();
            top += p.getTop() + p.getTranslationY();
        }
        return x >= left && x < left + v.getWidth() && y >= top && y < top + v.getHeight();
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
