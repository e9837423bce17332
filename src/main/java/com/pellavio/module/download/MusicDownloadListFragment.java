/*
 * Lists finished music downloads and counts unfinished ones. On every resume, initData rereads all
 * tasks from the download manager. Tasks in FINISH state become MusicModel rows, and any other
 * state adds to a "downloading" button that opens the download manager screen. Tapping a row fills
 * mPlayList from the current list and posts a PlayListNowEvent on RxBus from a new thread. The
 * delete icon opens a WindowDelete popup that removes the task and its row. onCreateView binds the
 * views, and onViewCreated creates the playlist and the manager; both must come before onResume.
 */
package com.pellavio.module.download;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.pellavio.R;
import com.pellavio.base.MusicBaseFragment;
import com.pellavio.model.MusicDownloadModel;
import com.pellavio.model.MusicModel;
import com.pellavio.musicmanage.PlayList;
import com.pellavio.musicmanage.PlayListNowEvent;
import com.pellavio.musicmanage.RxBus;
import com.pellavio.musicmanage.music.MusicPlayerPresenter;
import com.pellavio.view.WindowDelete;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.task.ExecutorWithListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MusicDownloadListFragment extends MusicBaseFragment implements ExecutorWithListener.OnAllTaskEndListener {

    @BindView(R.id.ly_music_play)
    LinearLayout lyMusicPlay;

    /**
     * Popup for the delete in progress. It is replaced on each showWindowDelete call, and its
     * click handler closes whichever instance is current.
     */
    private WindowDelete windowDelete;
    @BindView(R.id.layout_download_music_btn)
    LinearLayout layoutDownloadMusicBtn;
    @BindView(R.id.tv_download_music_size)
    TextView tvDownloadMusicSize;
    @BindView(R.id.recycler_view_music_download)
    ListView listViewMusic;
    @BindView(R.id.text_no_msg)
    TextView textNoMsg;
    @BindView(R.id.no_data)
    LinearLayout noData;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    private MusicAdapter musicAdapter;

    /**
     * Task snapshot taken by the last initData. onAllTaskEnd iterates this list.
     */
    private List<DownloadInfo> allTask;
    private DownloadManager downloadManager;
    /**
     * Created once in onViewCreated. processData refills its name, count and songs before each
     * play event.
     */
    PlayList mPlayList;//音乐列表

    /**
     * Rebuilt on every initData and shared by the adapter, processData and the delete handler. Any
     * change to it must be followed by notifyDataSetChanged.
     */
    private ArrayList<MusicModel> musicModelArrayList;

    public MusicDownloadListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_music_download);
        View contentView = getContentView();
        // Binding to the content view fills the @BindView fields before onViewCreated and initData
        // use them.
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new MusicPlayerPresenter(getActivity(), this, true).subscribe();
        mPlayList = new PlayList();
        // The manager has to exist before onResume calls initData, which reads tasks from it and
        // registers the end listener.
        downloadManager = DownloadService.getDownloadManager();
    }

    /*
    初始化数据
     */
    private void initData() {
        allTask = downloadManager.getAllTask();
        //添加监听器
        downloadManager.getThreadPool().getExecutor().addOnAllTaskEndListener(this);
        // Counts tasks that are not FINISH. For example, five tasks with three finished give
        // downloadIn 2 and a button reading "下载中（2）".
        int downloadIn = 0;
        musicModelArrayList = new ArrayList();
        for (int i = 0; i < allTask.size(); i++) {
            DownloadInfo downloadInfo = allTask.get(i);
            // Only FINISH is treated as finished. Every other state counts toward the in-progress
            // total.
            if (downloadInfo.getState() == DownloadManager.FINISH) {//下载完成
                // The cast assumes every finished task was queued with a MusicDownloadModel as its
                // data. Any other type would throw ClassCastException.
                MusicDownloadModel song = (MusicDownloadModel) downloadInfo.getData();
                MusicModel musicModel = new MusicModel();
                musicModel.setAudioId(song.getAudioId());
                // The playable path comes from the task's target file on disk, not from the song
                // model.
                musicModel.setAudioPath(downloadInfo.getTargetPath());
                musicModel.setAudioTitle(song.getAudioTitle());
                musicModel.setImageUrl(song.getImageUrl());
                musicModel.setKindName(song.getKindName());
                musicModel.setShareCount(song.getShareCount());
                musicModel.setAudioSize(song.getAudioSize());
                musicModel.setBrowseCount(song.getBrowseCount());
                // The song's audio path is stored as the id. The delete handler passes this id to
                // removeTask, so it has to match the key the task was created under.
                musicModel.setId(song.getAudioPath());
                musicModel.setPraised(song.getPraised());
                musicModel.setKindId(song.getKindId());
                musicModel.setPraiseCount(song.getPraiseCount());
                musicModel.setRecommend(song.getRecommend());
                musicModel.setShareCount(song.getShareCount());
                musicModel.setSinger(song.getSinger());
                musicModel.setTagId(song.getTagId());
                musicModel.setDuration(song.getDuration());
                musicModelArrayList.add(musicModel);
            } else {
                downloadIn++;
            }
        }
        if (downloadIn > 0) {
            layoutDownloadMusicBtn.setVisibility(View.VISIBLE);
            tvDownloadMusicSize.setText("下载中（" + downloadIn + "）");
            // The listener is set again on every resume, replacing the previous one.
            layoutDownloadMusicBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(mContext, MusicDownloadManagerActivity.class));
                }
            });
        } else {
            layoutDownloadMusicBtn.setVisibility(View.GONE);
        }
        // The empty state shows whenever no task is finished, even while others are still
        // downloading.
        if (musicModelArrayList == null || musicModelArrayList.size() <= 0) {
            noData.setVisibility(View.VISIBLE);
            textNoMsg.setText("空空如也");
        } else {
            noData.setVisibility(View.GONE);
        }
        // A new adapter on each resume makes the list show the freshly built musicModelArrayList.
        musicAdapter = new MusicAdapter();
        listViewMusic.setAdapter(musicAdapter);
        // Row taps are handled by the listener that getView sets on each row view, not by this
        // item listener.
        listViewMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up downloads that finished or were removed while the
        // fragment was away.
        initData();
    }

    /**
     * Posts from a new thread instead of the UI thread. The position indexes mPlayList's songs, so
     * processData must run first.
     */
    private void postPlayListEvent(final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RxBus.getInstance().post(new PlayListNowEvent(mPlayList, position));
            }
        }).start();
    }

    @Override
    public void onAllTaskEnd() {
        for (DownloadInfo downloadInfo : allTask) {
            if (downloadInfo.getState() != DownloadManager.FINISH) {
                break;
            }
        }
    }

    /**
     * Names the playlist after app_name, sets its count to the list size, and hands it the current
     * list. Without this step the posted position could index stale songs.
     */
    public void processData() {
        mPlayList.setName(getString(R.string.app_name));
        mPlayList.setNumOfSongs(musicModelArrayList.size());
        mPlayList.setSongs(musicModelArrayList);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bound views are cleared here, so initData must not run again until onCreateView
        // binds a new view.
        unbinder.unbind();
        downloadManager.getThreadPool().getExecutor().removeOnAllTaskEndListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops receiving task-end callbacks while the fragment is stopped. initData registers the
        // listener again on the next resume.
        downloadManager.getThreadPool().getExecutor().removeOnAllTaskEndListener(this);
    }

    private class MusicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count follows the live list, so a delete followed by notifyDataSetChanged
            // shrinks the view.
            return musicModelArrayList.size();
        }

        @Override
        public MusicModel getItem(int position) {
            return musicModelArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids shift after a row is deleted.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MusicModel song = getItem(position);
            ViewHolder holder;
            // A holder is built only for a new row and kept in the view's tag for reuse.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_music_collect, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (song != null) {
                Glide.with(mContext).load(song.getImageUrl()).into(holder.visualizer);
                holder.txt_music_name.setText(song.getAudioTitle());
            } else {
                holder.txt_music_name.setText(song.getAudioTitle());
            }

            // Numbering is 1-based: position 0 shows "1".
            holder.tv_music_number.setText(position + 1 + "");
            holder.txt_music_collect.setText(song.getKindName());
            // The tag holds the model object itself, so the delete handler removes that exact
            // entry from the list.
            holder.img_music_delete.setTag(song);

            // A fresh listener is set on every bind to capture the current position. processData
            // copies this list into mPlayList, so the same index points to the tapped song.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The player bar is shown first, then the playlist is built and the event
                    // posted, in that order.
                    lyMusicPlay.setVisibility(View.VISIBLE);
                    processData();
                    postPlayListEvent(position);
                }
            });

            holder.img_music_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MusicModel musicModel = (MusicModel) view.getTag();
                    showWindowDelete(musicModel);
                }
            });

            return convertView;
        }
    }

    /**
     * Plain findViewById holder for the same item_music_collect layout, looked up once per
     * inflated row.
     */
    private class ViewHolder {
        private ImageView visualizer;
        private TextView tv_music_number;
        private TextView txt_music_name;
        private TextView txt_music_collect;
        private ImageView img_music_delete;

        public ViewHolder(View convertView) {
            visualizer = convertView.findViewById(R.id.visualizer);
            txt_music_name = convertView.findViewById(R.id.txt_music_name);
            txt_music_collect = convertView.findViewById(R.id.txt_music_collect);
            tv_music_number = convertView.findViewById(R.id.tv_music_number);
            img_music_delete = convertView.findViewById(R.id.img_music_delete);
        }
    }

    /**
     * Shows a delete popup at the bottom centre, anchored to the activity's download button view.
     * Any click in the popup closes it first, and only the layout_v_delete button then removes
     * anything.
     */
    private void showWindowDelete(final MusicModel musicModel) {
        windowDelete = new WindowDelete(mActivity, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                windowDelete.close();
                switch (view.getId()) {
                    case R.id.layout_v_delete:
                        // Removes the download task by the id set in initData, drops the row from
                        // the shared list, and refreshes the adapter.
                        downloadManager.removeTask(musicModel.getId());
                        musicModelArrayList.remove(musicModel);
                        musicAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
        windowDelete.showAtLocation((View) mActivity.findViewById(R.id.layout_download_music_btn),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        windowDelete.setStartAnim();
    }

}
