/*
 * Binds ConfirmBusinessActivity's views and click handlers. The constructor looks up three
 * required views into the target's fields and wires the back and trade buttons to target.onClick
 * through debouncing listeners, keeping those button views. unbind reverses this once, clearing
 * the fields and listeners so the views stop referencing the activity.
 */
package com.pellavio.module.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellavio.R;

public class ConfirmBusinessActivity_ViewBinding implements Unbinder {
    private ConfirmBusinessActivity target;

    private View viewBtnBack;

    private View viewBtnTrade;

    @UiThread
    public ConfirmBusinessActivity_ViewBinding(ConfirmBusinessActivity target) {
        // The window's decor view serves as the root that all the views are looked up from.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ConfirmBusinessActivity_ViewBinding(final ConfirmBusinessActivity target, View source) {
        this.target = target;

        View view;
        // The required lookups throw if a view id is missing or has the wrong type, so a layout
        // change fails during binding.
        target.titleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleName'", TextView.class);
        target.lvActivity = Utils.findRequiredViewAsType(source, R.id.lv_activity, "field 'lvActivity'", ListView.class);
        target.txtRecipientParty = Utils.findRequiredViewAsType(source, R.id.txt_recipient_party, "field 'txtRecipientParty'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        // The button view is kept so that unbind can remove its listener later.
        viewBtnBack = view;
        // The debouncing listener filters rapid repeat clicks before calling target.onClick with
        // the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_trade, "method 'onClick'");
        viewBtnTrade = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ConfirmBusinessActivity target = this.target;
        // A second unbind throws because target was already cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleName = null;
        target.lvActivity = null;
        target.txtRecipientParty = null;

        // Removing the listeners drops the anonymous classes' hold on the activity, so the views
        // no longer keep it alive.
        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;
        viewBtnTrade.setOnClickListener(null);
        viewBtnTrade = null;
    }
}
