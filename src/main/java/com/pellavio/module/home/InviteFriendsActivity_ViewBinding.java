/*
 * Wires InviteFriendsActivity's layout to its fields and click handler, and undoes that wiring on
 * unbind. The constructor looks up eleven views by id into the activity's fields. It also attaches
 * a debounced listener to four clickable views, and every listener forwards to the single
 * onViewClicked method. A failed lookup throws during construction, so the layout must hold every
 * id used here before the binding is built. Unbind clears the fields and those listeners and may
 * run only once per binding.
 */
package com.pellavio.module.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pellavio.R;

public class InviteFriendsActivity_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind; null marks the binding as already cleared.
     */
    private InviteFriendsActivity target;

    /**
     * The four clickable views are kept so unbind can detach their listeners, even though three of
     * them have no field on the activity.
     */
    private View btnExchangeAwardView;
    private View imgBackBtnView;
    private View textBtnSaveView;
    private View textBtnShareView;

    @UiThread
    public InviteFriendsActivity_ViewBinding(InviteFriendsActivity target) {
        // Uses the window's decor view as the lookup root, so setContentView must have run before
        // this constructor or the required lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InviteFriendsActivity_ViewBinding(final InviteFriendsActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is absent or the view has another type; the quoted
        // text only names the member in that error message.
        target.textSuccessfullyInvitedNumber = Utils.findRequiredViewAsType(source, R.id.text_successfully_invited_number, "field 'textSuccessfullyInvitedNumber'", TextView.class);
        target.textSuccessfullyInvitedTotalNumber = Utils.findRequiredViewAsType(source, R.id.text_successfully_invited_total_number, "field 'textSuccessfullyInvitedTotalNumber'", TextView.class);
        target.seekbarShow = Utils.findRequiredViewAsType(source, R.id.seekbar_show, "field 'seekbarShow'", SeekBar.class);
        // This id is both a field and a click target, so it is found once as a plain View and then
        // cast, instead of being looked up twice.
        view = Utils.findRequiredView(source, R.id.btn_exchange_award, "field 'btnExchangeAward' and method 'onViewClicked'");
        target.btnExchangeAward = Utils.castView(view, R.id.btn_exchange_award, "field 'btnExchangeAward'", TextView.class);
        btnExchangeAwardView = view;
        // The debouncing listener drops a click that arrives before it has re-enabled itself, so a
        // fast double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.centerLayout = Utils.findRequiredViewAsType(source, R.id.center_layout, "field 'centerLayout'", RelativeLayout.class);
        target.imgQrCode = Utils.findRequiredViewAsType(source, R.id.img_qr_code, "field 'imgQrCode'", ImageView.class);
        target.relativeBgImg = Utils.findRequiredViewAsType(source, R.id.relative_bg_img, "field 'relativeBgImg'", RelativeLayout.class);
        target.layoutBackgroundImg = Utils.findRequiredViewAsType(source, R.id.layout_background_img, "field 'layoutBackgroundImg'", LinearLayout.class);
        target.textInvited = Utils.findRequiredViewAsType(source, R.id.text_invited, "field 'textInvited'", TextView.class);
        target.imgSaveQrCode = Utils.findRequiredViewAsType(source, R.id.img_save_qr_code, "field 'imgSaveQrCode'", ImageView.class);
        target.layoutSaveQr = Utils.findRequiredViewAsType(source, R.id.layout_save_qr, "field 'layoutSaveQr'", LinearLayout.class);
        // Back, save and share have no field; only their listener is set, and the view is
        // remembered so unbind can clear it.
        view = Utils.findRequiredView(source, R.id.img_back_btn, "method 'onViewClicked'");
        imgBackBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_btn_save, "method 'onViewClicked'");
        textBtnSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.text_btn_share, "method 'onViewClicked'");
        textBtnShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InviteFriendsActivity target = this.target;
        // A second unbind throws, because target is nulled on the first call just below.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.textSuccessfullyInvitedNumber = null;
        target.textSuccessfullyInvitedTotalNumber = null;
        target.seekbarShow = null;
        target.btnExchangeAward = null;
        target.centerLayout = null;
        target.imgQrCode = null;
        target.relativeBgImg = null;
        target.layoutBackgroundImg = null;
        target.textInvited = null;
        target.imgSaveQrCode = null;
        target.layoutSaveQr = null;

        // Each listener captures the activity, so detaching it stops the view from keeping the
        // activity reachable after unbind.
        btnExchangeAwardView.setOnClickListener(null);
        btnExchangeAwardView = null;
        imgBackBtnView.setOnClickListener(null);
        imgBackBtnView = null;
        textBtnSaveView.setOnClickListener(null);
        textBtnSaveView = null;
        textBtnShareView.setOnClickListener(null);
        textBtnShareView = null;
    }
}
