/*
 * Shows a live room's notice text in a single TextView.
 */
package com.pellavio.module.video.live;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellavio.R;

/**
 * 直播公告
 */
@SuppressLint("ValidFragment")
public class LiveNoticeFragment extends Fragment {
    private String notice;

    /**
     * The notice comes only through this constructor, not a Bundle, so it lives in the field
     * alone. ValidFragment is suppressed for this non-default constructor.
     */
    public LiveNoticeFragment(String notice) {
        this.notice = notice;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The text is set from the field on every view creation, so the notice shows again
        // whenever the view is rebuilt.
        View view = inflater.inflate(R.layout.fragment_live_notice, container, false);
        ((TextView) view.findViewById(R.id.txt_notice)).setText(notice);
        return view;
    }
}
