/*
 * Loads one tag's browse history of videos from the server, ten per page, into a single-column
 * list. Pull-to-refresh starts again at page one, and the adapter's load-more fetches the next
 * page. postBrowseList sends pageNo, the tag and the stored sort order. Its success handler passes
 * non-empty pages to initView, which replaces or appends rows and then advances pageNo to the next
 * page to request. A row's more button and the header sort button both open a WindowSort popup: a
 * sort choice saves the order and refreshes, and delete calls the presenter, whose callback
 * removes the row at positionItem.
 */
package com.pellavio.module.browse;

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
 * Shows one tag's page-by-page browse list of videos, with a sort/delete popup. The tag comes
 * through the constructor, which also keeps it in the fragment arguments for the system's
 * re-creation, so the lint check is suppressed.
 */
@SuppressLint("ValidFragment")
public class VideoBrowseFragment extends BaseFragment {

    @BindView(R.id.recycler_view_video)
    RecyclerView recyclerViewVideo;
    @BindView(R.id.swipe_refresh_category)
    SwipeRefreshLayout swipeRefreshCategory;
    /**
     * Holds the binding made in onCreateView; onDestroyView releases it, which sets the bound view
     * fields to null.
     */
    Unbinder unbinder;
    private LikePresenter likePresenter;
    @BindView(R.id.tv_video_size)
    TextView tvVideoSize;
    @BindView(R.id.no_data)
    LinearLayout noData;
    @BindView(R.id.text_no_msg)
    TextView textNoMsg;

    private String tag;
    private int pageNo = 1;
    /**
     * Adapter position of the row whose more button was tapped last; the delete callback reads it
     * only after the server replies, so it must still point at that row then.
     */
    private int positionItem;
    private VideoCollectAdapter videoCollectAdapter;
    private WindowSort windowSort;
    @BindView(R.id.layout_sort_btn)
    LinearLayout layoutSortBtn;

    /**
     * Keeps the tag in the field and also in the arguments, so a fragment re-created through the
     * empty constructor gets the same tag back in onCreate.
     */
    @SuppressLint("ValidFragment")
    public VideoBrowseFragment(String tag) {
        this.tag = tag;
        Bundle args = new Bundle();
        args.putString("tag", tag);
        setArguments(args);
    }

    /**
     * Used by the system when it recreates the fragment; onCreate takes the tag from the arguments.
     */
    public VideoBrowseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the tag from the arguments rather than the field, because the field is empty after
        // re-creation.
        tag = getArguments().getString("tag");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_video_collect, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The presenter is rebuilt with each new view and carries out the delete request from the
        // popup.
        likePresenter = new LikePresenter(mActivity);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A grid with a span count of 1 lays the rows out as a plain vertical list.
        recyclerViewVideo.setLayoutManager(new GridLayoutManager(mContext, 1));
        recyclerViewVideo.setLayoutMode(ViewGroup.LAYOUT_MODE_OPTICAL_BOUNDS);
        recyclerViewVideo.addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL));
        videoCollectAdapter = new VideoCollectAdapter();
        // Load-more reuses postBrowseList unchanged, because initView has already advanced pageNo
        // to the page that is still missing.
        videoCollectAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                postBrowseList();
            }
        });
        // The first request goes out with pageNo 1 as soon as the view exists, before any refresh
        // or scroll.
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
                // The position indexes the adapter's data directly, so it must match the rows as
                // they are currently shown.
                VideoSearchModel item = videoCollectAdapter.getData().get(position);
                Intent intent = new Intent(mContext, AliyunPlayerSkinActivity.class);
                intent.putExtra("videoId", item.getVideoId());
                intent.putExtra("playType", "video");
                mContext.startActivity(intent);
            }
        });

        recyclerViewVideo.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);

                switch (view.getId()) {
                    case R.id.img_collect_more:
                        // The clicked child's tag is cast to VideoSearchModel, so the adapter must
                        // have stored the row's model on that view.
                        VideoSearchModel item = (VideoSearchModel) view.getTag();
                        positionItem = position;
                        // Passing true with this row's model lets the popup offer delete alongside
                        // the current sort order for this tag.
                        showWindowSort(Utils.getBrowseSort(mContext, tag), true, item);
                        break;
                }
            }
        });
        videoCollectAdapter.setFooterViewAsFlow(false);
        recyclerViewVideo.setAdapter(videoCollectAdapter);
    }

    /**
     * Resetting pageNo to 1 makes the next reply replace all rows through setNewData instead of
     * appending to them.
     */
    private void refreshing() {
        pageNo = 1;
        postBrowseList();
    }

    /**
     * Builds the JSON body for one page; the sort is read again on every call, so a newly saved
     * order takes effect from the next request.
     */
    public void postBrowseList() {
        ArrayMap<String, Object> param = new ArrayMap<>();
        param.put("pageNo", pageNo);
        param.put("pageSize", 10);
        param.put("type", "video");
        param.put("tag", tag);
        param.put("sort", Utils.getBrowseSort(mContext, tag));
        param.put("imei", Utils.getAndroidId(mContext));

        String content = mGson.toJson(param);

        OkGoUtil.getInstance().post("https://api.videoapp.example/app/user/browse/list", content, mActivity, new IOkCallback<Page<VideoSearchModel>>() {
            @Override
            public void onSuccess(Page<VideoSearchModel> obj, Call call, Response response) {
                // A reply can arrive after onDestroyView has nulled the bound views, and getView()
                // is then null, so the handler returns without touching them.
                if (getView() == null) {
                    return;
                }
                // Only a non-empty page reaches initView, so pageNo advances only in that case. A
                // null or empty first page shows the empty state and hides the sort button; an
                // empty later page keeps the rows shown and ends load-more.
                if (obj != null && obj.getList().size() > 0) {
                    noData.setVisibility(View.GONE);
                    swipeRefreshCategory.setVisibility(View.VISIBLE);
                    layoutSortBtn.setVisibility(View.VISIBLE);
                    // Shows the server's total count, not the number of rows loaded so far.
                    tvVideoSize.setText("共" + obj.getCount() + "个");
                    initView(obj);
                } else if (pageNo > 1) {
                    videoCollectAdapter.setEnableLoadMore(false);
                    videoCollectAdapter.loadMoreEnd();
                } else {
                    noData.setVisibility(View.VISIBLE);
                    swipeRefreshCategory.setVisibility(View.GONE);
                    textNoMsg.setText("空空如也");
                    layoutSortBtn.setVisibility(View.GONE);
                }

                // Stops the refresh spinner in every branch.
                swipeRefreshCategory.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Response response, Exception error) {
                if (getView() == null) {
                    return;
                }
                // Re-enables load-more and marks it failed so a tap on the footer triggers another
                // attempt, and stops the refresh spinner.
                videoCollectAdapter.setEnableLoadMore(true);
                videoCollectAdapter.loadMoreFail();
                swipeRefreshCategory.setRefreshing(false);
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });

    }

    /**
     * Page 1 replaces the adapter's data and any later page is appended; pageNo is advanced only
     * after the load-more state is set, so the check below compares against the page just
     * received.
     */
    private void initView(Page<VideoSearchModel> data) {
        if (pageNo == 1) {
            videoCollectAdapter.setNewData(data.getList());
        } else {
            videoCollectAdapter.addData(data.getList());
        }

        // Example: if getLast() returns 3, receiving page 2 gives 2 < 3, so load-more stays on and
        // pageNo becomes 3. Receiving page 3 gives 3 >= 3, so load-more ends and pageNo becomes 4.
        if (pageNo >= data.getLast()) {
            videoCollectAdapter.setEnableLoadMore(false);
            videoCollectAdapter.loadMoreEnd();
        } else {
            videoCollectAdapter.setEnableLoadMore(true);
            videoCollectAdapter.loadMoreComplete();
        }

        pageNo++;

        // The listener is set again on every page with the same effect; passing false and null
        // opens the popup for sorting only, with no row attached.
        layoutSortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWindowSort(Utils.getBrowseSort(mContext, tag), false, null);
            }
        });
    }

    /**
     * Reply to a delete: it removes the row locally instead of fetching the list again, and
     * recounts from the rows that remain, so the header then shows the loaded rows rather than the
     * server total. The error branch does nothing, which leaves the row in place.
     */
    IOkCallback iOkCallback = new IOkCallback() {
        @Override
        public void onSuccess(Object data, Call call, Response response) {
            videoCollectAdapter.remove(positionItem);
            if (videoCollectAdapter.getData().size() > 0) {
                noData.setVisibility(View.GONE);
                swipeRefreshCategory.setVisibility(View.VISIBLE);
                layoutSortBtn.setVisibility(View.VISIBLE);
                tvVideoSize.setText("共" + videoCollectAdapter.getData().size() + "个");
            } else {
                noData.setVisibility(View.VISIBLE);
                swipeRefreshCategory.setVisibility(View.GONE);
                textNoMsg.setText("空空如也");
                layoutSortBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(Call call, Response response, Exception error) {

        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * A new popup is built on each call and stored in the field, so its own click listener can
     * close it before acting on the choice.
     */
    private void showWindowSort(String sortType, boolean isDelete, final VideoSearchModel item) {
        windowSort = new WindowSort(mActivity, sortType, isDelete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowSort.close();

                switch (v.getId()) {
                    case R.id.layout_sort_desc:
                        // The order is saved per tag before the refresh, because postBrowseList
                        // reads it back from storage.
                        Utils.saveBrowseSort(mContext, tag, "DESC");
                        refreshing();
                        break;
                    case R.id.layout_sort_asc:
                        Utils.saveBrowseSort(mContext, tag, "ASC");
                        refreshing();
                        break;
                    case R.id.layout_v_delete:
                        // The item is the row model captured when the popup was opened from a
                        // row's more button.
                        likePresenter.delete(item.getId(), iOkCallback);
                        break;
                }
            }
        });
        // The anchor is looked up through the activity by the sort button's id, and the popup
        // appears at the bottom centre.
        windowSort.showAtLocation((View) mActivity.findViewById(R.id.layout_sort_btn),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        windowSort.setStartAnim();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

    }

}
