/*
 * Shows one tag's collected videos as a paged list. onViewCreated builds the adapter, wires up
 * load-more, pull-to-refresh and clicks, and then requests page one. postBrowseList posts pageNo,
 * a page size of 10, the tag and the sort stored for that tag; on success it passes the rows to
 * initView, which replaces or appends them, decides whether more pages remain and advances pageNo.
 * The sort button and each row's more icon open a WindowSort: picking a sort saves it for the tag
 * and reloads from page one, and delete calls cancelPraise, whose success handler removes the row
 * at positionItem.
 */
package com.pellavio.module.collect;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pellavio.R;
import com.pellavio.base.BaseFragment;
import com.pellavio.model.Page;
import com.pellavio.model.VideoSearchModel;
import com.pellavio.module.collect.adapter.VideoCollectAdapter;
import com.pellavio.module.master.mvp.LikePresenter;
import com.pellavio.module.video.AliyunPlayerSkinActivity;
import com.pellavio.network.IOkCallback;
import com.pellavio.network.OkGoUtil;
import com.pellavio.utils.Utils;
import com.pellavio.view.RecycleViewDivider;
import com.pellavio.view.WindowSort;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Paged list of collected videos for one tag, with pull-to-refresh and a sort order stored per
 * tag. The annotation silences the lint check on the non-default constructor, which also keeps
 * the tag in the fragment arguments for the system's re-creation.
 */
@SuppressLint("ValidFragment")
public class VideoCollectFragment extends BaseFragment {

    @BindView(R.id.recycler_view_video)
    RecyclerView recyclerViewVideo;
    @BindView(R.id.swipe_refresh_category)
    SwipeRefreshLayout swipeRefreshCategory;
    @BindView(R.id.text_no_msg)
    TextView textNoMsg;
    Unbinder unbinder;
    @BindView(R.id.no_data)
    LinearLayout noData;

    @BindView(R.id.tv_video_size)
    TextView tvVideoSize;
    @BindView(R.id.layout_sort_btn)
    LinearLayout layoutSortBtn;
    /**
     * Next page to request, starting at 1; initView increments it after each non-empty page and
     * refreshing resets it to 1.
     */
    private int pageNo = 1;
    private VideoCollectAdapter videoCollectAdapter;
    private String tag;
    private LikePresenter likePresenter;
    /**
     * Adapter position of the row whose more icon was tapped; the delete success handler removes
     * the row at this index.
     */
    private int positionItem;
    private WindowSort windowSort;

    @SuppressLint("ValidFragment")
    public VideoCollectFragment(String tag) {
        this.tag = tag;
        Bundle args = new Bundle();
        args.putString("tag", tag);
        setArguments(args);
    }

    /**
     * Used by the system when it recreates the fragment; onCreate takes the tag from the arguments.
     */
    public VideoCollectFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A system-recreated instance is built with the no-argument constructor, and reading the
        // tag back from the arguments gives it the same tag.
        tag = getArguments().getString("tag");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_collect, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The presenter is created against the host activity each time the view is inflated and is
        // used only for the delete request.
        likePresenter = new LikePresenter(mActivity);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A grid with a span count of 1 lays the rows out in a single column.
        recyclerViewVideo.setLayoutManager(new GridLayoutManager(mContext, 1));
        recyclerViewVideo.setLayoutMode(ViewGroup.LAYOUT_MODE_OPTICAL_BOUNDS);
        recyclerViewVideo.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL));
        videoCollectAdapter = new VideoCollectAdapter();
        // Load-more reuses postBrowseList; pageNo has already been advanced by initView, so this
        // fetches the following page.
        videoCollectAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                postBrowseList();
            }
        });
        // pageNo starts at 1, so this first call loads page one and initView replaces the
        // adapter's data.
        postBrowseList();
        swipeRefreshCategory.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing();
            }
        });
        videoCollectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked row's model is taken from the adapter's data by position, and only
                // its videoId is passed to the player.
                VideoSearchModel obj = videoCollectAdapter.getData().get(position);
                Intent intent = new Intent(mContext, AliyunPlayerSkinActivity.class);
                intent.putExtra("videoId", obj.getVideoId());
                intent.putExtra("playType", "video");
                mContext.startActivity(intent);
            }
        });

        // Child clicks are caught here through a touch listener, and onSimpleItemClick is left
        // empty because plain row taps are already handled by the adapter's item listener above.
        recyclerViewVideo.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                switch (view.getId()) {
                    case R.id.img_collect_more:
                        // Here the model comes from the icon's view tag rather than from the
                        // adapter's data list, and the position is remembered so the row can be
                        // removed after a delete.
                        VideoSearchModel obj = (VideoSearchModel) view.getTag();
                        positionItem = position;
                        showWindowSort(Utils.getCollectSort(mContext, tag), true, obj);
                        break;
                }
            }
        });
        videoCollectAdapter.setFooterViewAsFlow(false);
        recyclerViewVideo.setAdapter(videoCollectAdapter);
    }

    /**
     * 刷新
     */
    private void refreshing() {
        this.pageNo = 1;
        postBrowseList();
    }

    public void postBrowseList() {
        // Load-more is switched off while the request is in flight, so reaching the list end
        // cannot fire a second request for the same page; initView or onError switches it back on.
        videoCollectAdapter.setEnableLoadMore(false);
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("pageNo", this.pageNo);
        map.put("pageSize", 10);
        map.put("type", "video");
        map.put("tag", tag);
        // The sort saved for this tag goes with every page, which is why a sort change goes
        // through refreshing and reloads from page one instead of mixing orders.
        map.put("sort", Utils.getCollectSort(mContext, tag));
        String result = mGson.toJson(map);

        OkGoUtil.getInstance().post("https://api.videoapp.example/app/user/collect/list", result, mActivity, new IOkCallback<Page<VideoSearchModel>>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(Page<VideoSearchModel> obj, Call call, Response response) {
                // The response can arrive after the view has been destroyed; returning here avoids
                // touching unbound view fields.
                if (getView() == null) {
                    return;
                }
                // A missing or empty first page switches to the placeholder text and hides both
                // the list and the sort button; an empty later page keeps the rows shown and ends
                // load-more.
                if (obj != null && obj.getList().size() > 0) {
                    noData.setVisibility(View.GONE);
                    swipeRefreshCategory.setVisibility(View.VISIBLE);
                    layoutSortBtn.setVisibility(View.VISIBLE);
                    // The label shows the server's total count, not the number of rows loaded so
                    // far.
                    tvVideoSize.setText("共" + obj.getCount() + "个");
                    initView(obj);
                } else if (pageNo > 1) {
                    videoCollectAdapter.loadMoreEnd();
                } else {
                    noData.setVisibility(View.VISIBLE);
                    swipeRefreshCategory.setVisibility(View.GONE);
                    textNoMsg.setText("空空如也");
                    layoutSortBtn.setVisibility(View.GONE);
                }
                swipeRefreshCategory.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // After a failure pageNo is left unchanged and the footer shows the failure, so a
                // tap on it retries the same page.
                videoCollectAdapter.setEnableLoadMore(true);
                videoCollectAdapter.loadMoreFail();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
                // Guarded because the view may already be destroyed when the request completes.
                if (getView() != null) {
                    swipeRefreshCategory.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Example with getLast() of 3: the pages 1 and 2 responses keep load-more on and move pageNo
     * to 2 and then 3; the page-3 response meets pageNo >= last, ends load-more, and leaves pageNo
     * at 4 until a refresh resets it.
     */
    private void initView(Page<VideoSearchModel> data) {
        if (this.pageNo == 1) {
            videoCollectAdapter.setNewData(data.getList());
        } else {
            videoCollectAdapter.addData(data.getList());
        }

        if (this.pageNo >= data.getLast()) {
            videoCollectAdapter.setEnableLoadMore(false);
            videoCollectAdapter.loadMoreEnd();
        } else {
            videoCollectAdapter.setEnableLoadMore(true);
            videoCollectAdapter.loadMoreComplete();
        }
        this.pageNo++;

        // The sort button gets its click listener only after a non-empty page has arrived, and it
        // is set again with each page.
        layoutSortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindowSort(Utils.getCollectSort(mContext, tag), false, null);
            }
        });
    }

    /**
     * sortType is the tag's current saved sort; obj is read only by the delete choice, so the sort
     * button passes null.
     */
    private void showWindowSort(String sortType, boolean isDelete, VideoSearchModel obj) {
        windowSort = new WindowSort(mActivity, sortType, isDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is closed first, whichever entry was clicked.
                windowSort.close();
                switch (v.getId()) {
                    case R.id.layout_sort_asc:
                        //排序
                        Utils.saveCollectSort(mContext, tag, "ASC");
                        refreshing();
                        break;
                    case R.id.layout_sort_desc:
                        //排序
                        Utils.saveCollectSort(mContext, tag, "DESC");
                        refreshing();
                        break;
                    case R.id.layout_v_delete:
                        //取消收藏
                        likePresenter.cancelPraise("video", obj.getVideoId(), iOkCallback);
                        break;
                }
            }
        });
        windowSort.showAtLocation((View) mActivity.findViewById(R.id.layout_sort_btn),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        windowSort.setStartAnim();
    }


    /**
     * Shared success handler for cancelPraise. It removes the row at positionItem and recomputes
     * the label from the rows still loaded, because the server total is not fetched again; when no
     * rows are left it switches to the empty view.
     */
    IOkCallback iOkCallback = new IOkCallback() {
        @Override
        public void onSuccess(Object data, Call call, Response response) {
            videoCollectAdapter.remove(positionItem);
            if (videoCollectAdapter.getData().size() > 0) {
                noData.setVisibility(View.GONE);
                swipeRefreshCategory.setVisibility(View.VISIBLE);
                layoutSortBtn.setVisibility(View.VISIBLE);
                // Example: with 10 of a server total of 25 rows loaded, deleting one changes the
                // label to 9, the loaded count, not 24.
                tvVideoSize.setText("共" + videoCollectAdapter.getData().size() + "个");
            } else {
                noData.setVisibility(View.VISIBLE);
                swipeRefreshCategory.setVisibility(View.GONE);
                textNoMsg.setText("空空如也");
                layoutSortBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {

        }

        @Override
        public void onFinish() {

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view is gone; the generated binding throws if
        // unbind runs twice.
        unbinder.unbind();
    }
}
