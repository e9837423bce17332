/*
 * Lists the download manager's tasks that are not finished, each with the song title, a progress
 * bar and a state text. refresh rebuilds the list and attaches one shared listener to every task
 * it shows. Progress and errors only redraw the rows, while a finished task triggers refresh so it
 * drops out; when nothing is left, the no-message text shows. onDestroy detaches the listener from
 * the tasks still listed.
 */
package com.pellavio.module.download;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.base.BaseActivity;
import com.pellavio.model.MusicDownloadModel;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.listener.DownloadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载中的音乐任务
 */
public class MusicDownloadManagerActivity extends BaseActivity {
    private DownloadManager downloadManager;
    private List<DownloadInfo> tasks = new ArrayList<>();
    private TaskAdapter taskAdapter = new TaskAdapter();
    private TextView textNoMsg;

    /**
     * One listener serves every task, so each callback redraws the whole list rather than only the
     * row of the task that reported.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            taskAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
            // Rebuilding removes the finished task and checks again whether the empty text should
            // show.
            refresh();
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
            taskAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_download_manager);
        ((TextView) findViewById(R.id.title_name)).setText("下载中");
        findViewById(R.id.layout_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textNoMsg = findViewById(R.id.text_no_msg);
        ((ListView) findViewById(R.id.list_download_task)).setAdapter(taskAdapter);
        // The manager must be set before refresh, because refresh reads its tasks.
        downloadManager = DownloadService.getDownloadManager();
        refresh();
    }

    private void refresh() {
        tasks.clear();
        for (DownloadInfo info : downloadManager.getAllTask()) {
            // Tasks in every state other than finished, including waiting and failed, stay in the
            // list and get the listener.
            if (info.getState() != DownloadManager.FINISH) {
                info.setListener(downloadListener);
                tasks.add(info);
            }
        }
        textNoMsg.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
        taskAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Clears the listener on the tasks currently listed, so their callbacks stop reaching this
        // closed screen.
        for (DownloadInfo info : tasks) {
            info.setListener(null);
        }
        super.onDestroy();
    }

    private class TaskAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public DownloadInfo getItem(int position) {
            return tasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_music_download_task, parent, false);
            }
            DownloadInfo info = getItem(position);
            ((TextView) convertView.findViewById(R.id.txt_music_name)).setText(((MusicDownloadModel) info.getData()).getAudioTitle());
            // Progress is read as a 0 to 1 fraction and truncated; for example, 0.375 gives 37.
            // The state text shows a failure label on error, the percentage while downloading, and
            // a waiting label in any other state.
            int progress = (int) (info.getProgress() * 100);
            ((ProgressBar) convertView.findViewById(R.id.progress_download)).setProgress(progress);
            ((TextView) convertView.findViewById(R.id.txt_download_state)).setText(
                    info.getState() == DownloadManager.ERROR ? "下载失败" : info.getState() == DownloadManager.DOWNLOADING ? progress + "%" : "等待中");
            return convertView;
        }
    }
}
