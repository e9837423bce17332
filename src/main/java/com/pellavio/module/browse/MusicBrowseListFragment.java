/*
 * Shows a paged list of the user's recently browsed audio items fetched from the server, with
 * pull-to-refresh, loading of the next page on scroll, a sort choice and per-row delete.
 * postBrowseList sends the current pageNo, and initView either replaces or appends the rows and
 * then advances pageNo or marks the last page. The scroll listener's loading and last-page flags,
 * pageNo and the adapter's list are shared by the refresh, scroll, sort and delete paths. A row
 * tap first copies the adapter rows into mPlayList, then posts that playlist with the tapped
 * position on RxBus.
 */
package com.pellavio.module.browse;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pellavio.R;
import com.pellavio.base.BaseFragment;
import com.pellavio.base.BaseListOnScrollListener;
import com.pellavio.model.MusicModel;
import com.pellavio.model.MusicPlayModel;
import com.pellavio.model.Page;
import com.pellavio.model.VideoSearchModel;
import com.pellavio.module.collect.adapter.MusicCollectAdapter;
import com.pellavio.module.master.mvp.LikePresenter;
import com.pellavio.musicmanage.PlayList;
import com.pellavio.musicmanage.PlayListNowEvent;
import com.pellavio.musicmanage.RxBus;
import com.pellavio.network.IOkCallback;
import com.pellavio.network.OkGoUtil;
import com.pellavio.utils.Utils;
import com.pellavio.view.WindowDelete;
import com.pellavio.view.WindowMusicSort;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 最近浏览音乐列表
 */
@SuppressLint("ValidFragment")
public class MusicBrowseListFragment extends BaseFragment implements MusicCollectAdapter.MyClickListener {
    @BindView(R.id.tv_music_size)
    TextView tvMusicSize;
    @BindView(R.id.layout_music_sort_btn)
    LinearLayout layoutMusicSortBtn;
    @BindView(R.id.recycler_view_music)
    ListView listViewMusic;
    @BindView(R.id.swipe_refresh_category_music)
    SwipeRefreshLayout swipeRefreshCategoryMusic;
    @BindView(R.id.text_no_msg)
    TextView textNoMsg;
    @BindView(R.id.no_data)
    LinearLayout noData;
    /**
     * Set in onCreateView and released in onDestroyView; after that the bound view fields are
     * null.
     */
    Unbinder unbinder;
    /**
     * Its list holds every row loaded so far and is the source for both the delete callback and
     * processData.
     */
    private MusicCollectAdapter musicAdapter;
    /**
     * Created once per view in onViewCreated and refilled by processData on each row tap.
     */
    PlayList mPlayList;
    private WindowDelete windowDelete;
    private WindowMusicSort windowSort;
    private LikePresenter likePresenter;
    /**
     * Row index whose delete window is open; iOkCallback reads it back only after the server
     * confirms the delete.
     */
    private int positionItem;

    private BaseListOnScrollListener baseListOnScrollListener;
    /**
     * Sent unchanged as "kindId" in every list request. It stays null when the no-argument
     * constructor is used and no arguments are given.
     */
    private String kindId;
    /**
     * One-based number of the next page to request. refreshing resets it to 1, and initView
     * increments it only while more pages remain.
     */
    private int pageNo = 1;

    public MusicBrowseListFragment() {

    }

    /**
     * kindId is also kept in the arguments Bundle, so a fragment that the system recreates through
     * the no-argument constructor gets it back in onCreate.
     */
    public MusicBrowseListFragment(String kindId) {
        this.kindId = kindId;
        Bundle args = new Bundle();
        args.putString("kindId", kindId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            kindId = getArguments().getString("kindId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music, container, false);
        // Binding must run before any bound field is used; onViewCreated relies on every field
        // being set here.
        unbinder = ButterKnife.bind(this, view);
        likePresenter = new LikePresenter(mActivity);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPlayList = new PlayList();
        musicAdapter = new MusicCollectAdapter(mContext, this);
        swipeRefreshCategoryMusic.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing();
            }
        });

        baseListOnScrollListener = new BaseListOnScrollListener() {
            @Override
            public void onLoadMore() {
                postBrowseList();
            }
        };
        // The scroll listener calls onLoadMore, which reuses postBrowseList with whatever pageNo
        // initView left.
        listViewMusic.setOnScrollListener(baseListOnScrollListener);
        listViewMusic.setAdapter(musicAdapter);
        listViewMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The playlist is rebuilt before the event so it matches the rows shown now;
                // position indexes the same order, because processData copies the rows without
                // reordering and the list has no header rows.
                processData();
                postPlayListEvent(position);
            }
        });
        // First load, with pageNo still 1, so the response replaces the list.
        postBrowseList();

        layoutMusicSortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved sort key is passed so the window can show which option is current.
                showWindowSort(Utils.getMusicSort(mContext), null);
            }
        });
    }

    @Override
    public void clickListener(View v) {
        // The clicked view's tag must be an Integer row index; a missing tag fails on unboxing and
        // any other type fails the cast.
        positionItem = (Integer) v.getTag();
        final MusicPlayModel obj = musicAdapter.getList().get(positionItem);
        showWindowDelete(obj.getId());
    }

    /**
     * Posting on a new thread lets the click handler return without waiting for RxBus delivery.
     */
    private void postPlayListEvent(final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Send event
                RxBus.getInstance().post(new PlayListNowEvent(mPlayList, position));

            }
        }).start();
    }

    /**
     * Only a click on layout_v_delete sends the delete request; any other id just closes the
     * window. The window is anchored to the sort button found through the activity and opens at
     * the bottom center.
     */
    private void showWindowDelete(final String id) {
        windowDelete = new WindowDelete(mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowDelete.close();
                switch (v.getId()) {
                    case R.id.layout_v_delete:
                        likePresenter.delete(id, iOkCallback);
                        break;
                }
            }
        });
        windowDelete.showAtLocation((View) mActivity.findViewById(R.id.layout_music_sort_btn),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        windowDelete.setStartAnim();
    }

    /**
     * 弹出窗,排序
     */
    private void showWindowSort(String sortType, final VideoSearchModel obj) {
        windowSort = new WindowMusicSort(mActivity, sortType, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowSort.close();
                switch (v.getId()) {
                    case R.id.layout_sort_play:
                        Utils.saveMusicSort(mContext, "PLAY");
                        refreshing();
                        break;

                    case R.id.layout_sort_char:
                        Utils.saveMusicSort(mContext, "CHAR");
                        refreshing();
                        break;
                    case R.id.layout_sort_asc:
                        Utils.saveMusicSort(mContext, "ASC");
                        refreshing();
                        break;
                    case R.id.layout_sort_desc:
                        Utils.saveMusicSort(mContext, "DESC");
                        refreshing();
                        break;
                }
            }
        });
        windowSort.showAtLocation((View) mActivity.findViewById(R.id.layout_music_sort_btn),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        windowSort.setStartAnim();

    }

    /**
     * Handles the delete result by removing the row locally instead of reloading. For example,
     * with 3 rows and positionItem 1, the list drops to 2 rows and the label shows 共2个. Unlike the
     * list request, this label counts loaded rows, not the server total. Errors leave the row in
     * place.
     */
    IOkCallback iOkCallback = new IOkCallback() {
        @Override
        public void onSuccess(Object data, Call call, Response response) {
            if (getView() == null) return;
            musicAdapter.getList().remove(positionItem);
            musicAdapter.notifyDataSetChanged();

            if (musicAdapter.getList().size() > 0) {
                noData.setVisibility(View.GONE);
                swipeRefreshCategoryMusic.setVisibility(View.VISIBLE);
                layoutMusicSortBtn.setVisibility(View.VISIBLE);
                tvMusicSize.setText("共" + musicAdapter.getList().size() + "个");
            } else {
                noData.setVisibility(View.VISIBLE);
                swipeRefreshCategoryMusic.setVisibility(View.GONE);
                textNoMsg.setText("空空如也");
                layoutMusicSortBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {

        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Resetting pageNo makes the next response replace the list through setList. Clearing the
     * last-page flag turns scroll loading back on after an earlier load reached the end.
     */
    private void refreshing() {
        pageNo = 1;
        baseListOnScrollListener.setLastPage(false);
        postBrowseList();
    }

    /**
     * Serializes the parameters to a JSON body with Gson and asks for 10 items of type audio in
     * the saved sort order. The device's Android ID is sent as imei. pageNo is not changed here,
     * so a failed request is retried with the same page on the next scroll or refresh.
     */
    public void postBrowseList() {
        ArrayMap params = new ArrayMap();
        params.put("pageNo", pageNo);
        params.put("pageSize", 10);
        params.put("kindId", kindId);
        params.put("sort", Utils.getMusicSort(mContext));
        params.put("type", "audio");
        params.put("imei", Utils.getAndroidId(mContext));
        String result = mGson.toJson(params);

        OkGoUtil.getInstance().post("https://api.videoapp.example/app/user/browse/list", result, mActivity, new IOkCallback<Page<MusicPlayModel>>() {
            @Override
            public void onSuccess(Page<MusicPlayModel> obj, Call call, Response response) {
                // The views are gone once onDestroyView has unbound them.
                if (getView() == null) return;
                // A null page or an empty list switches to the empty state and hides the sort
                // button.
                if (obj != null && obj.getList().size() > 0) {
                    noData.setVisibility(View.GONE);
                    swipeRefreshCategoryMusic.setVisibility(View.VISIBLE);
                    layoutMusicSortBtn.setVisibility(View.VISIBLE);
                    // The label uses the server's total count, not the number of rows loaded so
                    // far.
                    tvMusicSize.setText("共" + obj.getCount() + "首");
                    initView(obj);
                } else {
                    noData.setVisibility(View.VISIBLE);
                    swipeRefreshCategoryMusic.setVisibility(View.GONE);
                    textNoMsg.setText("空空如也");
                    layoutMusicSortBtn.setVisibility(View.GONE);
                }
                swipeRefreshCategoryMusic.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // OkGoUtil has told the user; the spinner stops and the next scroll may ask again.
                if (getView() == null) return;
                swipeRefreshCategoryMusic.setRefreshing(false);
                baseListOnScrollListener.setLoading(false);
            }

            @Override
            public void onFinish() {
                // Runs after success or error, so the loading dialog is closed either way.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Page 1 replaces the rows and later pages append. If data.getLast() is 3, loads at pageNo 1
     * and 2 advance it to 2 and then 3. The load at 3 meets 3 >= 3, so it sets the last-page flag
     * and pageNo stays 3 until refreshing resets it.
     */
    private void initView(Page<MusicPlayModel> data) {
        if (pageNo == 1) {
            musicAdapter.setList(data.getList());
        } else {
            musicAdapter.addList(data.getList());
        }
        musicAdapter.notifyDataSetChanged();
        // Clears the loading flag so the scroll listener may ask for the next page.
        baseListOnScrollListener.setLoading(false);
        if (pageNo >= data.getLast()) {
            baseListOnScrollListener.setLastPage(true);
        } else {
            pageNo++;
        }
    }

    /**
     * Copies each adapter row field by field into a new MusicModel in list order, then gives
     * mPlayList the app name, the row count and the copied songs.
     */
    public void processData() {
        List<MusicPlayModel> listMusic = musicAdapter.getList();
        List<MusicModel> list = new ArrayList<>();
        for (MusicPlayModel song : listMusic) {
            MusicModel musicModel = new MusicModel();
            musicModel.setAudioId(song.getAudioId());
            musicModel.setAudioPath(song.getAudioPath());
            musicModel.setAudioTitle(song.getAudioTitle());
            musicModel.setImageUrl(song.getImageUrl());
            musicModel.setKindName(song.getKindName());
            musicModel.setShareCount(song.getShareCount());
            musicModel.setAudioSize(song.getAudioSize());
            musicModel.setBrowseCount(song.getBrowseCount());
            musicModel.setId(song.getId());
            musicModel.setPraised(song.getPraised());
            musicModel.setKindId(song.getKindId());
            musicModel.setPraiseCount(song.getPraiseCount());
            musicModel.setRecommend(song.getRecommend());
            musicModel.setShareCount(song.getShareCount());
            musicModel.setSinger(song.getSinger());
            musicModel.setTagId(song.getTagId());
            musicModel.setDuration(song.getDuration());
            list.add(musicModel);
        }
        mPlayList.setName(getString(R.string.app_name));
        mPlayList.setNumOfSongs(listMusic.size());
        mPlayList.setSongs(list);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; the network callbacks above check getView() first so they do not
        // touch them afterwards.
        unbinder.unbind();
    }
}
