/*
 * Shows one audio category as a paged, pull-to-refresh list and turns a tapped row into a
 * play-list event. postBrowseList posts the current pageNo, the kindId and the saved sort order,
 * and its success handler either fills the adapter through initView or shows the empty layout.
 * initView advances pageNo or marks the last page on the shared BaseListOnScrollListener, whose
 * onLoadMore calls postBrowseList again; refreshing resets both before reloading. Picking a sort
 * in the popup saves it through Utils and refreshes, and tapping a row copies the adapter's rows
 * into mPlayList and posts it on RxBus with the position.
 */
package com.pellavio.module.music;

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
import com.pellavio.musicmanage.PlayList;
import com.pellavio.musicmanage.PlayListNowEvent;
import com.pellavio.musicmanage.RxBus;
import com.pellavio.network.IOkCallback;
import com.pellavio.network.OkGoUtil;
import com.pellavio.utils.Utils;
import com.pellavio.view.WindowMusicSort;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The lint suppression covers the constructor that takes an argument; the kind still survives
 * recreation because onCreate reads it back from the arguments.
 */
@SuppressLint("ValidFragment")
public class MusicListFragment extends BaseFragment {
    @BindView(R.id.tv_music_size)
    TextView tvMusicSize;
    @BindView(R.id.layout_music_sort_btn)
    LinearLayout layoutMusicSortBtn;
    @BindView(R.id.recycler_view_music)
    ListView listViewMusic;
    @BindView(R.id.swipe_refresh_category_music)
    SwipeRefreshLayout swipeRefreshCategoryMusic;
    @BindView(R.id.text_noMsg)
    TextView textNoMsg;
    @BindView(R.id.layout_no_data)
    LinearLayout noData;


    private MusicAdapter musicAdapter;

    private BaseListOnScrollListener baseListOnScrollListener;

    /**
     * Next page to request, starting at 1. initView increments it after each page that is not the
     * last one, and refreshing resets it to 1.
     */
    private int pageNo = 1;
    private String kindId;//分类id

    /**
     * With this constructor kindId stays null unless onCreate finds a kindId in the arguments.
     */
    public MusicListFragment() {
    }

    /**
     * The category id is sent with every page request as kindId. It is also kept in the arguments,
     * so a fragment that the system recreates gets it back.
     */
    public MusicListFragment(String kind) {
        this.kindId = kind;
        Bundle args = new Bundle();
        args.putString("kindId", kind);
        setArguments(args);
    }

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    private WindowMusicSort windowSort;
    /**
     * Created in onViewCreated and refilled by processData on every row tap, before the event
     * carrying it is posted.
     */
    PlayList mPlayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so kindId is restored before onViewCreated sends the
        // first request.
        if (getArguments() != null) {
            kindId = getArguments().getString("kindId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_music, container, false);
        unbinder = ButterKnife.bind(this, view);


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after ButterKnife has bound the views in onCreateView; the adapter and the scroll
        // listener must exist before postBrowseList or refreshing use them.
        mPlayList = new PlayList();
        musicAdapter = new MusicAdapter(mContext);

        swipeRefreshCategoryMusic.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing();
            }
        });

        // onLoadMore requests whatever page pageNo holds. Loading is cleared in initView or
        // onError, and initView is the only place that marks the last page.
        baseListOnScrollListener = new BaseListOnScrollListener() {
            @Override
            public void onLoadMore() {
                postBrowseList();
            }
        };
        listViewMusic.setOnScrollListener(baseListOnScrollListener);
        listViewMusic.setAdapter(musicAdapter);
        listViewMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // processData runs before the event is posted, so the play list holds the same
                // rows, in the same order, that position indexes into.
                showLoadingDialog();
                processData();
                postPlayListEvent(position);
            }
        });
        // First page load for this view.
        postBrowseList();

        //排序
        layoutMusicSortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindowSort(Utils.getMusicSort(mContext), null);
            }
        });


    }

    private void postPlayListEvent(final int position) {
        // The event is posted from a new thread rather than from the click handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //发送事件
                RxBus.getInstance().post(new PlayListNowEvent(mPlayList, position));
            }
        }).start();
    }

    /**
     * Each of the four choices saves its key (ASC, DESC, CHAR or PLAY) and then reloads from page
     * 1, so the list never mixes two orders.
     */
    private void showWindowSort(String type, VideoSearchModel obj) {
        windowSort = new WindowMusicSort(mActivity, type, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowSort.close();
                switch (v.getId()) {
                    case R.id.layout_sort_asc://升序
                        Utils.saveMusicSort(mContext, "ASC");
                        refreshing();
                        break;

                    case R.id.layout_sort_desc://降序
                        Utils.saveMusicSort(mContext, "DESC");
                        refreshing();
                        break;

                    case R.id.layout_sort_char://首字母
                        Utils.saveMusicSort(mContext, "CHAR");
                        refreshing();
                        break;

                    case R.id.layout_sort_play://播放量排序
                        Utils.saveMusicSort(mContext, "PLAY");
                        refreshing();
                        break;
                }
            }
        });
        windowSort.showAtLocation((View) mActivity.findViewById(R.id.layout_music_sort_btn), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        windowSort.setStartAnim();
    }

    private void refreshing() {
        // Resetting pageNo makes initView replace the adapter's rows instead of appending to them,
        // and clearing the last-page flag lets scrolling load further pages again.
        pageNo = 1;
        baseListOnScrollListener.setLastPage(false);
        postBrowseList();
    }

    public void postBrowseList() {
        final ArrayMap<String, Object> body = new ArrayMap<>();
        body.put("pageNo", pageNo);
        body.put("pageSize", 10);
        body.put("kindId", kindId);
        // The sort is read from Utils on every call, so a choice saved by the popup applies to the
        // next request.
        body.put("sort", Utils.getMusicSort(mContext));

        String json = mGson.toJson(body);
        OkGoUtil.getInstance().post("https://api.videoapp.example/app/audio/query/page", json, mActivity, new IOkCallback<Page<MusicPlayModel>>() {
            @Override
            public void onSuccess(Page<MusicPlayModel> obj, Call call, Response response) {
                // The views are gone once onDestroyView has unbound them.
                if (getView() == null) return;
                // A null page or an empty list shows the empty layout and hides the sort button;
                // pageNo and the last-page flag are left as they were.
                if (obj != null && obj.getList().size() > 0) {
                    noData.setVisibility(View.GONE);
                    listViewMusic.setVisibility(View.VISIBLE);
                    layoutMusicSortBtn.setVisibility(View.VISIBLE);
                    tvMusicSize.setText("共" + obj.getCount() + "首");
                    initView(obj);
                } else {
                    noData.setVisibility(View.VISIBLE);
                    listViewMusic.setVisibility(View.GONE);
                    textNoMsg.setText("空空如也");
                    layoutMusicSortBtn.setVisibility(View.GONE);//无数据把排序btn隐藏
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
                // Dismisses the loading dialog that a row tap shows.
                dismissLoadingDialog();
            }
        });
    }

    private void initView(Page<MusicPlayModel> data) {
        // Page 1 replaces the rows and later pages append to them. Example: with getLast()
        // returning 3, loading pages 1 and 2 moves pageNo to 2 and then 3; loading page 3 sets the
        // last-page flag and pageNo stays at 3.
        if (pageNo == 1) {
            musicAdapter.setList(data.getList());
        } else {
            musicAdapter.addList(data.getList());
        }
        musicAdapter.notifyDataSetChanged();
        baseListOnScrollListener.setLoading(false);
        if (pageNo >= data.getLast()) {
            baseListOnScrollListener.setLastPage(true);
        } else {
            pageNo++;
        }
    }

    //把列表数据转换成播放列表
    public void processData() {
        // Copies every loaded row, not only the tapped one, so the clicked position indexes into
        // the same order.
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
        // The play list is named after the app, and its song count equals the number of rows
        // copied.
        mPlayList.setName(getString(R.string.app_name));
        mPlayList.setNumOfSongs(listMusic.size());
        mPlayList.setSongs(list);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; the network callbacks check getView() before they touch
        // them.
        unbinder.unbind();
    }
}
