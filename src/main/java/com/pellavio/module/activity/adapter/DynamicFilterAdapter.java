/*
 * Shows dictionary entries as filter rows, each with its label and a check mark drawn only on the
 * entry whose dict value equals the code given at construction. Every row shares the click
 * listener passed in and carries its DictModel as tag, so the listener can read which entry was
 * tapped.
 */
package com.pellavio.module.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellavio.R;
import com.pellavio.base.BaseListViewAdapter;
import com.pellavio.module.activity.model.DictModel;

public class DynamicFilterAdapter extends BaseListViewAdapter<DictModel> {
    /**
     * Dict value of the selected entry; when null, no row shows the check mark.
     */
    private String code;
    private View.OnClickListener itemsOnClick;

    @BindView(R.id.txt_name)
    TextView txtName;
    @BindView(R.id.ck_item)
    ImageView ckItem;

    public DynamicFilterAdapter(Context context, String code, View.OnClickListener itemsOnClick) {
        super(context);
        this.code = code;
        this.itemsOnClick = itemsOnClick;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.item_dynamic_filter, parent, false);

        // Rebinds the adapter's own txtName and ckItem to this row on every call, so they point at
        // the row being filled.
        ButterKnife.bind(this, convertView);
        DictModel entity = getItem(position);
        convertView.setTag(entity);

        txtName.setText(entity.getDictLabelOrig());

        // For example, with code "B" only the entry whose dict value is "B" gets the selected
        // icon; all others get touming.
        if (this.code != null && this.code.equals(entity.getDictValue())) {
            ckItem.setImageResource(R.drawable.icon_filter_selected);
        } else {
            ckItem.setImageResource(R.drawable.touming);
        }

        convertView.setOnClickListener(itemsOnClick);
        return convertView;
    }
}
