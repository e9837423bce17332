/*
 * Shows each string in the list as one row of activity names. Rows are reused when the list
 * recycles them, and each row's text view is bound into this adapter's own field before its text
 * is set.
 */
package com.pellavio.module.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellavio.R;
import com.pellavio.base.BaseListViewAdapter;

/**
 * 确认交易页的活动名称列表。
 */
public class ActivityNameAdapter extends BaseListViewAdapter<String> {
    @BindView(R.id.txt_activity_name)
    TextView txtActivityName;

    public ActivityNameAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_activity_name, parent, false);
        }
        // Binding runs on every call, for new and recycled rows alike, so txtActivityName points
        // at the row being filled.
        ButterKnife.bind(this, convertView);
        txtActivityName.setText(getItem(position));
        return convertView;
    }
}
