/*
 * Fills country rows in a list, reusing the row view the list passes back and inflating one only
 * when none is given.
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
import com.pellavio.module.activity.model.CountryModel;

/**
 * List adapter for country rows: each shows the country's name and carries the entity as its tag.
 */
public class SelectCountryAdapter extends BaseListViewAdapter<CountryModel> {
    private Context mContext;

    @BindView(R.id.txt_country_name)
    TextView txtCountryName;

    public SelectCountryAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_select_country, parent, false);
        }
        // Rebinds txtCountryName to this row's view before writing, since that single field serves
        // every row in turn.
        ButterKnife.bind(this, convertView);

        CountryModel entity = getItem(position);

        convertView.setTag(entity);
        // The text comes from the entity's name alone, so two countries with the same name look
        // identical apart from their tags.
        txtCountryName.setText(entity.getName());
        return convertView;
    }
}
