/*
 * Renders MusicPlayModel entries as numbered rows showing title and kind name. Each recycled row
 * reuses the ViewHolder stored in its tag. Taps on the delete icon are forwarded to the
 * MyClickListener given at construction, with the icon itself as the view and the row position in
 * its tag.
 */
package com.pellavio.module.collect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellavio.R;
import com.pellavio.base.BaseListViewAdapter;
import com.pellavio.model.MusicPlayModel;

public class MusicCollectAdapter extends BaseListViewAdapter<MusicPlayModel> implements View.OnClickListener {
    /**
     * Receives every delete-icon click. onClick calls it directly, so it must not be null.
     */
    private MyClickListener mListener;

    public MusicCollectAdapter(Context context, MyClickListener listen) {
        super(context);
        mListener = listen;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mViewHolder;
        // A holder is built only for a freshly inflated row and is kept in its tag, so recycled
        // rows skip the id lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_music_collect, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        MusicPlayModel musicModel = mList.get(position);
        // Numbering is 1-based, so position 0 shows "1".
        mViewHolder.tvMusicNumber.setText(position + 1 + "");
        mViewHolder.txtMusicName.setText(musicModel.getAudioTitle());
        mViewHolder.txtMusicCollect.setText(musicModel.getKindName());
        // The position is stored as the icon's tag on every bind because rows are recycled.
        // Without it, the listener would see the position of whatever row last used this view.
        mViewHolder.imgMusicRem.setTag(position);
        mViewHolder.imgMusicRem.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        mListener.clickListener(v);
    }

    public interface MyClickListener {
        void clickListener(View mView);
    }

    /**
     * ButterKnife fills these fields through the generated binding class when the constructor
     * calls bind.
     */
    static class ViewHolder {
        @BindView(R.id.visualizer)
        ImageView visualizer;
        @BindView(R.id.tv_music_number)
        TextView tvMusicNumber;
        @BindView(R.id.txt_music_name)
        TextView txtMusicName;
        @BindView(R.id.txt_music_collect)
        TextView txtMusicCollect;
        @BindView(R.id.img_music_delete)
        ImageView imgMusicRem;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
