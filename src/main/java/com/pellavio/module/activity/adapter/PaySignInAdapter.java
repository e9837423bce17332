/*
 * Renders events awaiting payment: title, start–end date range, and the fee, service charge and
 * their sum in the currency of the event's selected pay mode. The amounts come from the entry in
 * the event's PayModeAmountModel list whose pay mode matches the selected one, so each event needs
 * a selected pay mode with a matching entry.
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
import com.pellavio.module.activity.model.EventModel;
import com.pellavio.module.activity.model.PayModeAmountModel;
import com.pellavio.utils.DateUtils;

import java.util.List;

public class PaySignInAdapter extends BaseListViewAdapter<EventModel> {

    @BindView(R.id.txt_activity_title)
    TextView txtActivityTitle;
    @BindView(R.id.txt_date)
    TextView txtDate;
    @BindView(R.id.txt_amount)
    TextView txtAmount;
    @BindView(R.id.txt_poundage)
    TextView txtPoundage;
    @BindView(R.id.txt_total_amount)
    TextView txtTotalAmount;

    public PaySignInAdapter(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call and ignores convertView, so rows are not reused.
        View view = mInflater.inflate(R.layout.item_to_pay, parent, false);
        ButterKnife.bind(this, view);
        EventModel entity = getItem(position);

        view.setTag(entity);

        txtActivityTitle.setText(entity.getActivityName());

        // Timestamps are joined with "" to pass them as strings; both ends use the same dotted
        // year.month.day pattern and are joined with " - ".
        String startDate = DateUtils.stampToString("yyyy.MM.dd", entity.getActivityStartTime() + "");
        String endDate = DateUtils.stampToString("yyyy.MM.dd", entity.getActivityEndTime() + "");
        txtDate.setText(startDate + " - " + endDate);

        // A matching entry is required here, because getAmount returns null when none exists.
        PayModeAmountModel feeAmount = getAmount(entity.getPayModeAmountVOList(), entity.getSelectedPayMode());

        // PAYPAL amounts are shown with $; every other mode uses ￥.
        if (entity.getSelectedPayMode().equals("PAYPAL")) {
            txtAmount.setText("$" + feeAmount.getFeeAmount());
            txtPoundage.setText("$" + feeAmount.getServiceAmount());
            // The parentheses evaluate the sum before it is joined to the currency sign.
            txtTotalAmount.setText("$" + (feeAmount.getFeeAmount() + feeAmount.getServiceAmount()));
        } else {
            txtAmount.setText("￥" + feeAmount.getFeeAmount());
            txtPoundage.setText("￥" + feeAmount.getServiceAmount());
            txtTotalAmount.setText("￥" + (feeAmount.getFeeAmount() + feeAmount.getServiceAmount()));
        }
        return view;
    }

    /**
     * Linear search that returns the first model whose pay mode equals payMode, so with duplicates
     * the earliest entry wins; returns null when none matches.
     */
    private PayModeAmountModel getAmount(List<PayModeAmountModel> models, String payMode) {
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).getPayMode().equals(payMode)) {
                return models.get(i);
            }
        }
        return null;
    }
}
