/*
 * Shows paged search results for the search text held by SearchResultActivity, filtered by a type
 * kept in the fragment arguments, in a pull-to-refresh ListView that loads more as the user
 * scrolls. postBrowseList sends the query with the shared pageNo. A reply with rows goes to
 * initView, which replaces the adapter list on page 1 and appends on later pages. initView then
 * either marks the last page or advances pageNo, so the next scroll-triggered load asks for the
 * following page. refreshing and getRestrictDataList reset pageNo to 1 and clear the last-page
 * flag before loading. A tap copies the loaded rows into mPlayList through processData and posts
 * it with the tapped position on RxBus.
 */
package com.pellavio.module.search;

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
import com.pellavio.base.BaseListOnScrollListener;
import com.pellavio.base.MusicBaseFragment;
import com.pellavio.model.MusicModel;
import com.pellavio.model.MusicPlayModel;
import com.pellavio.model.Page;
import com.pellavio.model.VideoSearchModel;
import com.pellavio.module.music.MusicAdapter;
import com.pellavio.musicmanage.PlayList;
import com.pellavio.musicmanage.PlayListNowEvent;
import com.pellavio.musicmanage.RxBus;
import com.pellavio.musicmanage.music.MusicPlayerPresenter;
import com.pellavio.network.IOkCallback;
import com.pellavio.network.OkGoUtil;
import com.pellavio.utils.Utils;
import com.pellavio.view.WindowMusicSort;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The non-default constructor needs this suppression. When the system recreates the fragment it
 * uses the no-arg constructor, and onCreate takes type back from the arguments.
 */
@SuppressLint("ValidFragment")
public class MusicSearchFragment extends MusicBaseFragment {

    /**
     * The view fields below are set by ButterKnife.bind in onCreateView and set back to null by
     * unbind in onDestroyView, so they may only be used while the view exists.
     */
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
     * Search category sent as "type" in every query; onCreate reads it back from the arguments, so
     * it is also set when the no-arg constructor was used.
     */
    private String type;

    public MusicSearchFragment() {
    }

    /**
     * Puts type in the arguments as well as the field, so a copy recreated through the no-arg
     * constructor gets the same type in onCreate.
     */
    public MusicSearchFragment(String type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putString("type", type);
        setArguments(args);
    }

    Unbinder unbinder;
    /**
     * 1-based number of the page the next request asks for. initView advances it after each page
     * that is not the last, and onViewCreated, refreshing and getRestrictDataList set it back to
     * 1.
     */
    private int pageNo = 1;
    private WindowMusicSort windowSort;
    private MusicAdapter musicAdapter;
    private BaseListOnScrollListener baseListOnScrollListener;
    /**
     * Playlist handed to the player; created once per view and refilled by processData on every
     * tap.
     */
    PlayList mPlayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments holding "type" must be set, as the one-argument constructor does; with no
        // arguments getArguments returns null and this line throws.
        type = getArguments().getString("type");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_music);
        View view = getContentView();
        // Kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        new MusicPlayerPresenter(getActivity(), this, true).subscribe();

        mPlayList = new PlayList();
        musicAdapter = new MusicAdapter(mContext);

        swipeRefreshCategoryMusic.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing();
            }
        });

        baseListOnScrollListener = new BaseListOnScrollListener() {
            @Override
            public void onLoadMore() {
                // initView already advances pageNo to the next page
                postBrowseList();
            }
        };

        listViewMusic.setOnScrollListener(baseListOnScrollListener);
        listViewMusic.setAdapter(musicAdapter);
        // The playlist is rebuilt from every row loaded so far before posting, and processData
        // keeps row order, so the tapped position indexes the same song in the playlist.
        listViewMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                processData();
                postPlayListEvent(position);
            }
        });


        layoutMusicSortBtn.setVisibility(View.GONE);

        // A new view (the pager made this page again) starts with an empty list, so from page 1.
        pageNo = 1;
        postBrowseList();

    }

    /**
     * Posts the event from a newly started thread, one thread per tap, not from the caller's
     * thread.
     */
    private void postPlayListEvent(final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RxBus.getInstance().post(new PlayListNowEvent(mPlayList, position));
            }
        }).start();
    }

    /**
     * Opens the sort popup anchored to the sort button. Whatever option is tapped, the popup
     * closes first; each of the four options saves its sort key through Utils.saveMusicSort and
     * reloads from page 1.
     */
    private void showWindowSort(String sortType, final VideoSearchModel info) {

        windowSort = new WindowMusicSort(mActivity, sortType, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                windowSort.close();
                switch (view.getId()) {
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
                    case R.id.layout_sort_play:
                        Utils.saveMusicSort(mContext, "PLAY");
                        refreshing();
                        break;
                }
            }
        });
        windowSort.showAtLocation((View) mActivity.findViewById(R.id.layout_music_sort_btn), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        windowSort.setStartAnim();
    }

    /**
     * Reloads from the first page. Clearing the last-page flag lets loading more work again after
     * the end was reached. The old rows stay until the reply, which initView then puts in their
     * place because pageNo is 1.
     */
    private void refreshing() {
        pageNo = 1;
        baseListOnScrollListener.setLastPage(false);
        postBrowseList();
    }

    /**
     * Same reset as refreshing, except the shown rows are emptied at once instead of when the
     * reply arrives.
     */
    public void getRestrictDataList() {
        pageNo = 1;
        baseListOnScrollListener.setLastPage(false);
        // The old rows are cleared and the list redrawn at once, before the reply reaches initView.
        if (musicAdapter.getList() != null && musicAdapter.getList().size() > 0) {
            musicAdapter.getList().clear();
            musicAdapter.notifyDataSetChanged();
        }
        postBrowseList();
    }

    /**
     * Builds a JSON body with the search text, type, pageNo and a page size of 10, and posts it.
     * The host activity must be a SearchResultActivity, or the cast throws ClassCastException.
     */
    public void postBrowseList() {
        String searchContent = ((SearchResultActivity) getActivity()).getSearchContent();
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("param", searchContent);
        map.put("type", type);
        map.put("pageNo", pageNo);
        map.put("pageSize", "10");
        String json = mGson.toJson(map);

        OkGoUtil.getInstance().post("https://api.video.example/app/video/query", json, mActivity, new IOkCallback<Page<MusicPlayModel>>() {
            @Override
            public void onSuccess(Page<MusicPlayModel> data, Call call, Response response) {
                // The reply can arrive after onDestroyView has nulled the bound views; a null
                // getView means no view exists, so nothing is touched.
                if (getView() == null) {
                    return;
                }
                // With rows, the count label shows the total from the reply, e.g. a count of 23
                // gives "共23个"; otherwise the no-data panel replaces the list.
                if (data != null && data.getList().size() > 0) {
                    noData.setVisibility(View.GONE);
                    listViewMusic.setVisibility(View.VISIBLE);
                    tvMusicSize.setText("共" + data.getCount() + "个");
                    initView(data);
                } else {
                    noData.setVisibility(View.VISIBLE);
                    listViewMusic.setVisibility(View.GONE);
                    textNoMsg.setText("空空如也");
                    layoutMusicSortBtn.setVisibility(View.GONE);
                }
                // The refresh spinner is stopped for replies with and without rows.
                swipeRefreshCategoryMusic.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (getView() == null) {
                    return;
                }
                swipeRefreshCategoryMusic.setRefreshing(false);
                // pageNo is unchanged on error, so clearing the loading flag lets a later scroll
                // ask for the same page again.
                baseListOnScrollListener.setLoading(false);
            }

            @Override
            public void onFinish() {
                // Has no getView check, so it runs even when the view is gone.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Merges one reply into the list. With a last page of 3: page 1 sets the list and pageNo
     * becomes 2; page 2 appends and pageNo becomes 3; page 3 appends, 3 >= 3 marks the last page,
     * and pageNo stays 3.
     */
    private void initView(Page<MusicPlayModel> data) {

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


    /**
     * Copies each adapter row into a new MusicModel in the same order, so the song count set below
     * always equals the number of rows.
     */
    public void processData() {
        List<MusicPlayModel> data = musicAdapter.getList();
        List<MusicModel> datas = new ArrayList<>();
        for (MusicPlayModel song : data) {
            MusicModel model = new MusicModel();
            model.setAudioId(song.getAudioId());

            model.setAudioPath(song.getAudioPath());
            model.setAudioTitle(song.getAudioTitle());
            model.setImageUrl(song.getImageUrl());
            model.setKindName(song.getKindName());
            model.setShareCount(song.getShareCount());
            model.setAudioSize(song.getAudioSize());
            model.setBrowseCount(song.getBrowseCount());
            model.setId(song.getId());
            model.setPraised(song.getPraised());
            model.setKindId(song.getKindId());
            model.setPraiseCount(song.getPraiseCount());
            model.setRecommend(song.getRecommend());
            model.setShareCount(song.getShareCount());
            model.setSinger(song.getSinger());
            model.setTagId(song.getTagId());
            model.setDuration(song.getDuration());
            datas.add(model);
        }
        mPlayList.setName(getString(R.string.app_name));
        mPlayList.setNumOfSongs(data.size());
        mPlayList.setSongs(datas);
    }

    @Override
    public void onDestroyView() {
        // After unbind the view fields are null, which is why the network callbacks check getView
        // first.
        super.onDestroyView();
        unbinder.unbind();
    }
}
