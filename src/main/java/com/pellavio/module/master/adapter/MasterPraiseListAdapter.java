/*
 * Fills a grid with one avatar per user in the list. The root view of each cell is the ImageView
 * itself, and it is reused through convertView.
 */
package com.pellavio.module.master.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pellavio.R;
import com.pellavio.base.BaseListViewAdapter;
import com.pellavio.model.UserModel;
import com.pellavio.utils.Utils;
import com.pellavio.utils.imageLoad.ImageLoader;

import java.util.List;

/**
 * Avatars of the users who liked a talk, one per grid cell.
 */
public class MasterPraiseListAdapter extends BaseListViewAdapter<UserModel> {

    public MasterPraiseListAdapter(List<UserModel> list, Context context) {
        super(context);
        // The list is handed to the base class, and getItem in getView reads rows from it.
        setList(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_master_praise, parent, false);
        }
        // This cast holds only while the root of item_master_praise is an ImageView. Changing that
        // layout root breaks every cell with a ClassCastException.
        ImageView avatar = (ImageView) convertView;
        String url = getItem(position).getAvatar();
        // When notBlank rejects the URL, the default avatar is loaded instead. Both branches set
        // an image, so a recycled cell never keeps the previous user's picture.
        if (Utils.notBlank(url)) {
            ImageLoader.showCircle(avatar, url);
        } else {
            ImageLoader.show(avatar, R.drawable.ic_default_avatar);
        }
        return convertView;
    }
}
