/*
 * Lists stored search queries, one string per row. A tap on a row's delete icon is passed to the
 * presenter with that row's position.
 */
package com.pellavio.module.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellavio.R;
import com.pellavio.base.BaseListViewAdapter;
import com.pellavio.module.search.mvp.SearchRecordListPresenter;

/**
 * 搜索记录: one stored query per row, with a button that deletes that record.
 */
public class SearchRecordListAdapter extends BaseListViewAdapter<String> {
    /**
     * Receives the delete requests and is held for the adapter's whole lifetime.
     */
    private SearchRecordListPresenter mPresenter;

    public SearchRecordListAdapter(Context context, SearchRecordListPresenter presenter) {
        super(context);
        mPresenter = presenter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_search_record, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_search_record)).setText(getItem(position));
        // A new listener is set on every bind because rows are recycled. The position captured
        // here replaces the one from the row's previous use, so a tap deletes the record the row
        // now shows.
        convertView.findViewById(R.id.img_search_record_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.delete(position);
            }
        });
        return convertView;
    }
}
