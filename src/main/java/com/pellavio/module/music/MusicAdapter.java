/*
 * Shows songs as rows with a 1-based number, the title and the singer. Row views passed back in
 * convertView are reused.
 */
package com.pellavio.module.music;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.base.BaseListViewAdapter;
import com.pellavio.model.MusicPlayModel;

/**
 * 音乐列表
 */
public class MusicAdapter extends BaseListViewAdapter<MusicPlayModel> {

    public MusicAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_music, parent, false);
        }
        // Rows read mList directly by position. The number shown is position plus one, so position
        // 0 shows "1". The trailing + "" turns the sum into text, because setText given an int
        // would treat it as a resource id.
        MusicPlayModel song = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_music_number)).setText(position + 1 + "");
        ((TextView) convertView.findViewById(R.id.txt_music_name)).setText(song.getAudioTitle());
        ((TextView) convertView.findViewById(R.id.txt_music_singer)).setText(song.getSinger());
        return convertView;
    }
}
