/*
 * Lists a group's members as rows showing a 1-based player number and the member's name, reusing a
 * row view when the list supplies one. Each row keeps its MemberModel as tag.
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
import com.pellavio.module.activity.model.MemberModel;

public class GroupDetailPlayerAdapter extends BaseListViewAdapter<MemberModel> {
    @BindView(R.id.txt_index)
    TextView txtIndex;

    @BindView(R.id.txt_name)
    TextView txtName;

    public GroupDetailPlayerAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_selected_player, parent, false);
        }
        // Points txtIndex and txtName at this row before they are written.
        ButterKnife.bind(this, convertView);

        MemberModel entity = getItem(position);

        convertView.setTag(entity);
        // Position is zero-based, so position 0 shows number 1 and position 4 shows number 5.
        txtIndex.setText("选手" + (position + 1));
        txtName.setText(entity.getMemberName());
        return convertView;
    }
}
