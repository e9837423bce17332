/*
 * Shows a titled screen whose back control finishes it and whose container holds a
 * MusicDownloadListFragment.
 */
package com.pellavio.module.download;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.base.BaseActivity;

/**
 * 我的下载，承载已下载音乐列表
 */
public class MyDownloadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_download);
        ((TextView) findViewById(R.id.title_name)).setText("我的下载");
        findViewById(R.id.layout_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_download_container, new MusicDownloadListFragment())
                    .commit();
        }
    }
}
