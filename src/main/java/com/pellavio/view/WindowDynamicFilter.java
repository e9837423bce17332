/*
 * A full-width popup that lists DictModel entries in a ListView through DynamicFilterAdapter,
 * passing on the selected code and a click listener. setStartAnim makes the list visible and
 * slides it in from the top. close slides it back out and dismisses the popup only when that
 * animation ends, so the exit is visible. A touch released above the list's top edge calls close,
 * letting the empty area over the list act as a tap-to-close zone.
 */
package com.pellavio.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pellavio.R;
import com.pellavio.module.activity.adapter.DynamicFilterAdapter;
import com.pellavio.module.activity.model.DictModel;

import java.util.List;

public class WindowDynamicFilter extends PopupWindow {

    private ListView lvFilter;
    private Activity context;
    private List<DictModel> dicts;
    private DynamicFilterAdapter adapter;
    private String selectedCode;

    public WindowDynamicFilter(Activity context, List<DictModel> dicts, String selectedCode, View.OnClickListener listener) {
        super(context);
        this.context = context;
        this.dicts = dicts;
        this.selectedCode = selectedCode;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.window_dynamic_filter, null);
        lvFilter = view.findViewById(R.id.lv_filter);
        // Marking the selected entry and handling row clicks are left to the adapter, which
        // receives selectedCode and listener.
        adapter = new DynamicFilterAdapter(context, selectedCode, listener);
        adapter.addList(dicts);
        lvFilter.setAdapter(adapter);

        //设置PopupWindow的View
        this.setContentView(view);
        //设置PopupWindow弹窗的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置PopupWindow弹窗的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow弹窗可点击
        this.setFocusable(true);
        // A transparent background leaves only the inflated layout visible over the screen.
        this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));

        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The list's top and the touch y are both measured in the root view's coordinates.
                // With the list top at 120 px, a release at y 80 closes the popup, while a release
                // at 200 does nothing here.
                int listTop = lvFilter.getTop();
                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < listTop) {
                        close();
                    }
                }
                // Returning true for every event, ACTION_DOWN included, is what lets the later
                // ACTION_UP reach this handler.
                return true;
            }
        });
    }

    public void setStartAnim() {
        Animation in = AnimationUtils.loadAnimation(context, R.anim.translate_in_top);
        lvFilter.setVisibility(View.VISIBLE);
        lvFilter.startAnimation(in);
    }

    public void close() {
        Animation out = AnimationUtils.loadAnimation(context, R.anim.translate_out_top);
        lvFilter.startAnimation(out);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissal waits for the slide-out to finish, because dismissing at once would
                // remove the list before the animation could be seen.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Redeclares the same method signature as AdapterView.OnItemClickListener and adds no members
     * of its own.
     */
    public interface OnItemClickListener extends AdapterView.OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
