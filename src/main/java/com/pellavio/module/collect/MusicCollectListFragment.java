/*
 * Shows the user's collected audio for one kind id, page by page, with an empty kind id used for
 * the all-kinds page. postBrowseList requests the current pageNo in the saved sort order; its
 * callback switches between the list and the empty view and passes the page to initView, which
 * replaces or appends rows and advances pageNo. Refresh and a sort choice restart at page one, and
 * scrolling asks for the next page. Tapping a row copies all rows into a PlayList posted on RxBus,
 * and a row's button opens a delete window.
 */
package com.pellavio.module.collect;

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
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

@SuppressLint("ValidFragment")
public class MusicCollectListFragment extends BaseFragment implements MusicCollectAdapter.MyClickListener{
    /**
     * Next page to request, starting at 1; initView increments it after each loaded page until the
     * last page, and refreshing resets it.
     */
    private int pageNo = 1;
    private MusicCollectAdapter musicAdapter;
    @BindView(R.id.swipe_refresh_category_music)
    SwipeRefreshLayout swipeRefreshCategoryMusic;
    @BindView(R.id.recycler_view_music)
    ListView listViewMusic;
    @BindView(R.id.layout_no_data)
    LinearLayout noData;
    @BindView(R.id.text_no_msg)
    TextView textNoMsg;
    private BaseListOnScrollListener baseListOnScrollListener;
    Unbinder unbinder;
    private String kindId;
    /**
     * Rebuilt by processData from the adapter rows just before each row-tap event is posted.
     */
    PlayList mPlayList;
    @BindView(R.id.layout_music_sort_btn)
    LinearLayout layoutMusicSortBtn;
    @BindView(R.id.tv_music_size)
    TextView tvMusicSize;
    private WindowMusicSort windowSort;
    private LikePresenter likePresenter;
    private WindowDelete windowDelete;
    public MusicCollectListFragment() {

    }
    // kindId is also kept in the arguments, so a fragment that the system recreates gets it back.
    public MusicCollectListFragment(String kindId) {
        this.kindId=kindId;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Created here, so the presenter exists before any delete window can call cancelPraise.
        likePresenter = new LikePresenter(mActivity);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPlayList = new PlayList();
        // The adapter gets this fragment as its listener, which sends the per-row button clicks to
        // clickListener.
        musicAdapter=new MusicCollectAdapter(mContext,this);
        swipeRefreshCategoryMusic.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing();
            }
        });
        // onLoadMore comes from the scroll listener; the request callbacks reset its loading flag
        // and set its last-page flag.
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
                // processData must run first so that the play list holds the current rows before
                // the event carries it with the tapped position.
                processData();
                postPlayListEvent(position);
            }
        });
        postBrowseList();
        layoutMusicSortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the currently saved sort value to the sort window.
                showWindowSort(Utils.getMusicSort(mContext),null );

            }
        });

    }

    private void postPlayListEvent(final int position) {
        // The event is posted from a newly started thread rather than from the click handler's
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RxBus.getInstance().post(new PlayListNowEvent(
                         mPlayList,
                         position));

            }
        }).start();
    }

    /**
     * Each sort button saves its key through Utils and restarts from page one, so the list is
     * fetched again in the new order; any other view id only closes the window.
     */
    private void showWindowSort(String sortType, VideoSearchModel obj) {
        windowSort = new WindowMusicSort(mActivity, sortType, new View.OnClickListener() {
            public void onClick(View v) {
                windowSort.close();
                switch (v.getId()) {
                    case R.id.layout_sort_char:
                        Utils.saveMusicSort(mContext,"CHAR");
                        refreshing();
                        break;
                    case R.id.layout_sort_asc:
                        Utils.saveMusicSort(mContext,"ASC");
                        refreshing();
                        break;
                    case R.id.layout_sort_desc:
                        Utils.saveMusicSort(mContext,"DESC");
                        refreshing();
                        break;
                    case R.id.layout_sort_play:
                        Utils.saveMusicSort(mContext,"PLAY");
                        refreshing();
                        break;
                }
            }
        });
        windowSort.showAtLocation((View) mActivity.findViewById(R.id.layout_music_sort_btn), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                0);
        windowSort.setStartAnim();
    }

    /**
     * Resets paging so the next result replaces the list: with pageNo at 1, initView calls
     * setList, and clearing the last-page flag lets scrolling load more again.
     */
    private void refreshing() {
        pageNo=1;
        baseListOnScrollListener.setLastPage(false);
        postBrowseList();
    }

    /**
     * The body carries pageNo, a page size of 10, the kind id, the saved sort and the fixed type
     * audio. The same call serves the first load, refresh, sort change and load-more.
     */
    public void postBrowseList() {
        Map map = new ArrayMap();
        map.put("pageNo", pageNo);
        map.put("pageSize", 10);
        map.put("kindId", kindId);
        map.put("sort",Utils.getMusicSort(mContext));
        map.put("type", "audio");
        String json = mGson.toJson(map);
        OkGoUtil.getInstance().post("https://api.dance-video.example/app/user/collect/list", json, mActivity, new IOkCallback<Page<MusicPlayModel>>() {
            @Override
            public void onSuccess(Page<MusicPlayModel> obj, Call call, Response response) {
                // The views are gone once onDestroyView has unbound them.
                if (getView() == null) return;
                // A page counts as data only when it is non-null and its list is non-empty, so an
                // empty later page also switches to the empty view. The total shown comes from
                // obj.getCount(), not from the number of rows loaded.
                if (obj!=null&&obj.getList().size()>0){
                    noData.setVisibility(View.GONE);
                    swipeRefreshCategoryMusic.setVisibility(View.VISIBLE);
                    layoutMusicSortBtn.setVisibility(View.VISIBLE);
                    tvMusicSize.setText("共"+obj.getCount()+"首");
                    initView(obj);
                }else {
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
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Page 1 replaces the rows and later pages append. Example: with getLast 3, loading page 1
     * moves pageNo to 2. When page 3 loads, 3 >= 3 sets the last-page flag and pageNo stays at 3.
     */
    private void initView(Page<MusicPlayModel> obj) {
        if (pageNo == 1) {
            musicAdapter.setList(obj.getList());
        } else {
            musicAdapter.addList(obj.getList());
        }
        musicAdapter.notifyDataSetChanged();
        // Clears the loading flag so the scroll listener may ask for the next page.
        baseListOnScrollListener.setLoading(false);
        if (pageNo >= obj.getLast()) {
            baseListOnScrollListener.setLastPage(true);

        } else {
            pageNo++;
        }

    }

    /**
     * Copies each adapter row field by field into a MusicModel in row order, so the play-list
     * index matches the list position sent with the event. The list is named after the app, and
     * its song count is the number of rows.
     */
    public void processData() {
        List<MusicPlayModel>listMusic=musicAdapter.getList();
        List<MusicModel>list=new ArrayList<>();
        for (MusicPlayModel song : listMusic) {
            MusicModel musicModel=new MusicModel();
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
        // Clears the bound views; callbacks that arrive later return early because getView is
        // null.
        unbinder.unbind();
    }
    /**
     * Shared callback for the delete request. On success it removes the row at positionItem and
     * recounts, showing the number of loaded rows rather than a server total.
     */
    IOkCallback iOkCallback =new IOkCallback() {
        @Override
        public void onSuccess(Object obj, Call call, Response response) {
            if (getView() == null) return;
            musicAdapter.getList().remove(positionItem);
            musicAdapter.notifyDataSetChanged();
            if (musicAdapter.getList().size()>0){
                noData.setVisibility(View.GONE);
                swipeRefreshCategoryMusic.setVisibility(View.VISIBLE);
                layoutMusicSortBtn.setVisibility(View.VISIBLE);
                tvMusicSize.setText("共"+musicAdapter.getList().size()+"个");
            }else {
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
     * Row index of the last delete click. It is read only when the delete request succeeds, so a
     * second click before then changes which row is removed.
     */
    private int positionItem;

    @Override
    public void clickListener(View view) {
        // The row position comes from the view's tag, which must hold an Integer; a null tag would
        // throw when unboxed.
        positionItem = (int) view.getTag();
        showWindowDelete(musicAdapter.getList().get(positionItem).getAudioId());
    }
    private void showWindowDelete(String id) {
        windowDelete = new WindowDelete(mActivity, new View.OnClickListener() {
            public void onClick(View v) {
                windowDelete.close();
                switch (v.getId()) {
                    case R.id.layout_v_delete:
                        // Only the delete button sends cancelPraise with type audio and the row's
                        // audio id; other views just close the window.
                        likePresenter.cancelPraise("audio", id, iOkCallback);
                        break;
                }
            }
        });
        windowDelete.showAtLocation((View) mActivity.findViewById(R.id.layout_music_sort_btn), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                0);
        windowDelete.setStartAnim();
    }


}
