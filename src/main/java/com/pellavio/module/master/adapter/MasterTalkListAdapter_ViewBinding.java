/*
 * Connects MasterTalkListAdapter's annotated view fields to the views inside a row and later
 * releases them. The constructor looks up each id in the given source view and assigns the result
 * to the matching field. unbind sets those fields back to null and may run only once per binding.
 */
package com.pellavio.module.master.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pellavio.R;
import com.pellavio.view.ExpandTextView;
import com.pellavio.view.ninegridlayout.NineGridTestLayout;

public class MasterTalkListAdapter_ViewBinding implements Unbinder {

    /**
     * The adapter whose fields are written; it is set to null by unbind, which marks this binding
     * as cleared.
     */
    private MasterTalkListAdapter target;

    @UiThread
    public MasterTalkListAdapter_ViewBinding(MasterTalkListAdapter target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from source or the view is not of the
        // given class, and the quoted field name appears in that error.
        target.mImgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'mImgAvatar'", ImageView.class);
        target.mTxtMasterName = Utils.findRequiredViewAsType(source, R.id.txt_master_name, "field 'mTxtMasterName'", TextView.class);
        target.mTxtTime = Utils.findRequiredViewAsType(source, R.id.txt_time, "field 'mTxtTime'", TextView.class);
        target.mTxtContent = Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'mTxtContent'", ExpandTextView.class);
        target.mNineGridLayout = Utils.findRequiredViewAsType(source, R.id.nine_grid_layout, "field 'mNineGridLayout'", NineGridTestLayout.class);
        target.mLayoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mLayoutContent'", LinearLayout.class);
        target.mTxtPv = Utils.findRequiredViewAsType(source, R.id.txt_pv, "field 'mTxtPv'", TextView.class);
        target.mImgLike = Utils.findRequiredViewAsType(source, R.id.img_like, "field 'mImgLike'", ImageView.class);
        target.mTxtLikeNum = Utils.findRequiredViewAsType(source, R.id.txt_like_num, "field 'mTxtLikeNum'", TextView.class);
        target.mLayoutLike = Utils.findRequiredViewAsType(source, R.id.layout_like, "field 'mLayoutLike'", LinearLayout.class);
        target.mTxtShareNum = Utils.findRequiredViewAsType(source, R.id.txt_share_num, "field 'mTxtShareNum'", TextView.class);
        target.mLayoutShare = Utils.findRequiredViewAsType(source, R.id.layout_share, "field 'mLayoutShare'", LinearLayout.class);
        target.layoutMasterItem = Utils.findRequiredViewAsType(source, R.id.layout_master_item, "field 'layoutMasterItem'", LinearLayout.class);
    }

    /**
     * CallSuper requires any overriding subclass to call this method.
     */
    @CallSuper
    @Override
    public void unbind() {
        MasterTalkListAdapter target = this.target;
        // A second unbind fails here instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields so the check above catches any later call.
        this.target = null;


        // The adapter stops holding these row views; since getView rebinds on every call, they
        // belong to whichever row was bound last.
        target.mImgAvatar = null;
        target.mTxtMasterName = null;
        target.mTxtTime = null;
        target.mTxtContent = null;
        target.mNineGridLayout = null;
        target.mLayoutContent = null;
        target.mTxtPv = null;
        target.mImgLike = null;
        target.mTxtLikeNum = null;
        target.mLayoutLike = null;
        target.mTxtShareNum = null;
        target.mLayoutShare = null;
        target.layoutMasterItem = null;
    }
}
