/*
 * setUrlList filters and trims the URLs, rebuilds one CENTER_CROP ImageView per shown URL and
 * starts ImageLoader on each. onMeasure then gives every child the same square cell, and onLayout
 * places the children row by row, both working from the current child count. setIsShowAll only
 * affects the next setUrlList call.
 */
package com.pellavio.view.ninegridlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pellavio.utils.imageLoad.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of a post's images: one image large, two or four in two columns, others in three columns,
 * at most nine unless all are asked for. Blank URLs are skipped; with none the grid is gone.
 */
public abstract class NineGridLayout extends ViewGroup {

    private static final int MAX_COUNT = 9;

    private final int gap;
    private boolean isShowAll;
    private List<String> urlList = new ArrayList<>();

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A gap of 3 dp converted to pixels and truncated; at density 3 it is 9 px.
        gap = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setIsShowAll(boolean isShowAll) {
        this.isShowAll = isShowAll;
    }

    public void setUrlList(List<String> urls) {
        urlList = new ArrayList<>();
        for (String url : urls) {
            if (url != null && url.trim().length() > 0) {
                urlList.add(url.trim());
            }
        }
        removeAllViews();
        int count = isShowAll ? urlList.size() : Math.min(urlList.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            final int position = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at tap time, so the callback gets every kept URL, including
                    // those past the ninth when the grid is cut.
                    onClickImage(position, urlList);
                }
            });
            addView(image);
            ImageLoader.show(image, urlList.get(i));
        }
        setVisibility(count == 0 ? GONE : VISIBLE);
    }

    protected abstract void onClickImage(int position, List<String> urls);

    private int columns() {
        int count = getChildCount();
        // 1 child gives 1 column, 2 or 4 give 2, and any other count, including 0, gives 3. So 4
        // images form a 2×2 block.
        return count == 1 ? 1 : count == 2 || count == 4 ? 2 : 3;
    }

    private int cellSize(int width) {
        // A single image takes two thirds of the width. Otherwise each cell is a third of the
        // width after two gaps, even in two-column grids. For width 900 and gap 9: (900 − 18) / 3
        // = 294.
        return getChildCount() == 1 ? width * 2 / 3 : (width - 2 * gap) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int cell = cellSize(width - getPaddingLeft() - getPaddingRight());
        // Ceiling division: 5 children in 3 columns give (5 + 2) / 3 = 2 rows, so the height is
        // 2·294 + 9 plus vertical padding. With no children the height is 0.
        int rows = (count + columns() - 1) / columns();
        int childSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(childSpec, childSpec);
        }
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % columns) * (child.getMeasuredWidth() + gap);
            int top = getPaddingTop() + (i / columns) * (child.getMeasuredHeight() + gap);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
