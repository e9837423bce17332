// Stand-in for pickerview (org.jaaksi.pickerview.picker.BasePicker): a bottom dialog with a top bar and picker columns.
package org.jaaksi.pickerview.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import org.jaaksi.pickerview.topbar.DefaultTopBar;
import org.jaaksi.pickerview.widget.PickerView;

public abstract class BasePicker {
    /** Sees each column before it is added: tag, visible rows, wrapping, decoration, layout params. */
    public interface Interceptor {
        void intercept(PickerView pickerView, LinearLayout.LayoutParams params);
    }

    protected final Context mContext;
    private final Interceptor mInterceptor;
    private final DefaultTopBar mTopBar;
    private final LinearLayout mPickerContainer;
    private final Dialog mDialog;

    protected BasePicker(Context context, Interceptor interceptor) {
        mContext = context;
        mInterceptor = interceptor;
        mTopBar = new DefaultTopBar(context);
        mPickerContainer = new LinearLayout(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(mTopBar);
        root.addView(mPickerContainer);
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mTopBar.getBtnCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mTopBar.getBtnConfirm().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                onConfirm();
            }
        });
    }

    /** Makes a column tagged with tag, lets the interceptor adjust it, and adds it. */
    protected <T> PickerView<T> addPicker(Object tag) {
        PickerView<T> view = new PickerView<>(mContext);
        view.setTag(tag);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        if (mInterceptor != null) mInterceptor.intercept(view, params);
        mPickerContainer.addView(view, params);
        return view;
    }

    /** Hands the current choice to the listener. */
    protected abstract void onConfirm();

    public DefaultTopBar getTopBar() {
        return mTopBar;
    }

    public void show() {
        mDialog.show();
    }
}
