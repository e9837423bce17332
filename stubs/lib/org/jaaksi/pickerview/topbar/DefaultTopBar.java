// Stand-in for pickerview (org.jaaksi.pickerview.topbar.DefaultTopBar): cancel, title and confirm above the columns.
package org.jaaksi.pickerview.topbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DefaultTopBar extends LinearLayout {
    private final Button btnCancel, btnConfirm;
    private final TextView titleView;

    public DefaultTopBar(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        btnCancel = new Button(context);
        btnCancel.setText("取消");
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        btnConfirm = new Button(context);
        btnConfirm.setText("确定");
        addView(btnCancel);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(btnConfirm);
    }

    public Button getBtnCancel() {
        return btnCancel;
    }

    public Button getBtnConfirm() {
        return btnConfirm;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
