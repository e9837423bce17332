/*
 * Shows every image of one gallery in a two-column staggered grid, loading pages of 10 from the
 * server. The gallery arrives in the intent as a PhotoModel under "photo". If its image count is
 * zero, initView shows only the empty panel. Otherwise it records a browse, asks for page 1, and
 * wires up refresh and scrolling. pageNo, hasMore and photoBeans are shared by refreshing, the
 * scroll listener and the list reply: each reply appends to photoBeans, hands the whole list to
 * the adapter, and decides whether pageNo moves on.
 */
package com.pellavio.module.photo;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellavio.R;
import com.pellavio.base.BaseActivity;
import com.pellavio.model.Page;
import com.pellavio.model.PhotoModel;
import com.pellavio.network.IOkCallback;
import com.pellavio.network.OkGoUtil;
import com.pellavio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PhotoItemListActivity extends BaseActivity {

    @BindView(R.id.swipe_refresh_photo)
    SwipeRefreshLayout swipeRefreshPhoto;
    @BindView(R.id.recycler_view_photo)
    RecyclerView recyclerViewPhoto;
    @BindView(R.id.layout_title_left)
    RelativeLayout layoutTitleLeft;
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.text_no_msg)
    TextView textNoMsg;
    @BindView(R.id.no_data)
    LinearLayout noData;

    /**
     * Next page to ask for, starting at 1. Only a reply with items moves it on, and refreshing
     * puts it back to 1.
     */
    private int pageNo = 1;
    private PhotoItemListAdapter adapter;
    /**
     * Every image loaded so far, in page order. The adapter keeps a reference to this same list,
     * so clearing it here also empties the grid once notified.
     */
    private List<PhotoModel> photoBeans = new ArrayList<>();
    private StaggeredGridLayoutManager layoutManager;
    private PhotoModel photoModel;
    /**
     * True means more pages remain. onScrolledToBottom loads the next page only while it is true,
     * and sets it false until the reply, so the same page is not asked for twice.
     */
    private boolean hasMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_item_list);
        ButterKnife.bind(this);

        // initView reads photoModel at once, so the activity must be started with a PhotoModel
        // under "photo".
        photoModel = (PhotoModel) getIntent().getSerializableExtra("photo");
        initView();
    }

    private void initView() {

        // With no images the list request is skipped entirely and the grid stays hidden.
        if (photoModel.getImageCount() == 0) {
            noData.setVisibility(View.VISIBLE);
            recyclerViewPhoto.setVisibility(View.GONE);
            textNoMsg.setText("空空如也");
        } else {
            noData.setVisibility(View.GONE);
            recyclerViewPhoto.setVisibility(View.VISIBLE);
            // The browse call opens the loading dialog; both this request and the list request
            // dismiss it in onFinish.
            postGalleryBrowse();
            postGalleryList();
        }

        titleName.setText("全部图片");
        layoutTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Two vertical columns. GAP_HANDLING_NONE stops the manager from moving items between
        // columns by itself, so span assignments are reset by hand below.
        layoutManager = new StaggeredGridLayoutManager(2, OrientationHelper.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        recyclerViewPhoto.setLayoutManager(layoutManager);
        adapter = new PhotoItemListAdapter(mContext);
        recyclerViewPhoto.setAdapter(adapter);

        swipeRefreshPhoto.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing();
            }
        });

        // Only the bottom callback does any work; the state-change override re-lays items across
        // the two columns after each scroll state change.
        recyclerViewPhoto.addOnScrollListener(new OnVerticalScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();// 清除缓存并重新分配
            }
        });
    }

    /**
     * An inner class, so onScrolledToBottom can read hasMore and call postGalleryList on this
     * activity.
     */
    public abstract class OnVerticalScrollListener extends RecyclerView.OnScrollListener {
        public OnVerticalScrollListener() {
            super();
        }

        /**
         * Final, so subclasses only choose among the four callbacks. At most one fires per event:
         * the top check runs first, then the bottom check, then the sign of dy.
         */
        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            //判断是否到达顶部或底部
            if (!recyclerView.canScrollVertically(-1)) {
                onScrolledToTop();
            } else if (!recyclerView.canScrollVertically(1)) {
                onScrolledToBottom();
            } else if (dy < 0) {
                onScrolledUp();
            } else if (dy > 0) {
                onScrolledDown();
            }
        }

        public void onScrolledUp() {
        }

        public void onScrolledDown() {
        }

        public void onScrolledToTop() {
        }

        public void onScrolledToBottom() {
            if (hasMore) {
                hasMore = false;
                postGalleryList();
            }
        }
    }

    /**
     * hasMore is cleared first so a bottom scroll during the refresh asks for nothing. The list is
     * emptied before page 1 is requested, so the reply is not appended after old items.
     */
    private void refreshing() {
        hasMore = false;
        if (photoBeans != null && photoBeans.size() > 0) {
            photoBeans.clear();
            adapter.notifyDataSetChanged();
        }
        pageNo = 1;
        postGalleryList();
    }

    /**
     * Sends pageNo, a page size of 10 and the gallery id as JSON. The reply handler, not this
     * method, moves pageNo and hasMore on.
     */
    public void postGalleryList() {

        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", 10);
        params.put("galleryId", photoModel.getGalleryId());
        String result = mGson.toJson(params);

        OkGoUtil.getInstance().post("https://api.photo-gallery.example/app/gallery/image/query/page", result, mActivity, new IOkCallback<Page<PhotoModel>>() {

            @Override
            public void onSuccess(Page<PhotoModel> obj, Call call, Response response) {
                // A missing or empty page hides the grid and leaves hasMore false, since every
                // caller cleared it before sending. Scrolling then asks for nothing more until a
                // refresh.
                if (obj != null && obj.getList().size() > 0) {
                    recyclerViewPhoto.setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);
                    photoBeans.addAll(obj.getList());
                    // The whole list goes to the adapter each time; the adapter rebuilds its URL
                    // list from it and redraws.
                    adapter.setPhotoBeans(photoBeans);

                    // Example: with getLast() 3, pages 1 and 2 set hasMore and move pageNo to 2 and
                    // then 3. Page 3 clears hasMore and pageNo stays 3.
                    if (pageNo >= obj.getLast()) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                        pageNo += 1;
                    }
                } else {
                    recyclerViewPhoto.setVisibility(View.GONE);
                }
                swipeRefreshPhoto.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // OkGoUtil has told the user; reaching the bottom again asks for the same page.
                hasMore = true;
                swipeRefreshPhoto.setRefreshing(false);
            }

            // This request opens no dialog of its own; this closes the one postGalleryBrowse
            // opened.
            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Reports that this device, keyed by its Android id, browsed the gallery. The reply body is
     * ignored, and only onFinish does anything.
     */
    public void postGalleryBrowse() {
        showLoadingDialog();

        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("imei", Utils.getAndroidId(mContext));
        params.put("galleryId", photoModel.getGalleryId());
        String result = mGson.toJson(params);

        OkGoUtil.getInstance().post("https://api.photo-gallery.example/app/gallery/browse", result, mActivity, new IOkCallback<Page<PhotoModel>>() {

            @Override
            public void onSuccess(Page<PhotoModel> obj, Call call, Response response) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
    }

}
