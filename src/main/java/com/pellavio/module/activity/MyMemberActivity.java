/*
 * Loads a member list from the server and shows either an empty-state layout or an alphabetical
 * list with a side section scroller, from which the user can open the add or detail screens.
 * onCreate binds the views and calls postMymembers; a non-empty response is stored in members and
 * handed to initView, which builds the two adapters and links the list and the scroller to each
 * other. mProgrammaticScroll keeps the two in step: a scroller-driven jump sets it, so the list's
 * next scroll callback does not move the highlight. Any child screen that returns RESULT_OK
 * triggers a fresh load, which rebuilds the adapters.
 */
package com.pellavio.module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.misatia.cimenlib.scroll.BubbleScroller;
import cn.misatia.cimenlib.scroll.ScrollerListener;

import com.pellavio.R;
import com.pellavio.base.BaseActivity;
import com.pellavio.module.activity.adapter.MemberScrollerAdapter;
import com.pellavio.module.activity.adapter.MyMemberAdapter;
import com.pellavio.module.activity.model.MemberModel;
import com.pellavio.network.IOkCallback;
import com.pellavio.network.OkGoUtil;
import com.pellavio.utils.PinYinUtil;

import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MyMemberActivity extends BaseActivity {
    /**
     * These fields are filled by ButterKnife.bind in onCreate, and the binding class assigns them
     * directly, so they must stay non-private.
     */
    @BindView(R.id.bubble_scroller)
    BubbleScroller bubbleScroller;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.txt_title)
    TextView titleName;
    @BindView(R.id.lnl_no_data)
    LinearLayout noData;
    @BindView(R.id.lnl_members)
    LinearLayout lnlMembers;

    /**
     * members holds the last non-empty list loaded, and both adapters are built around that same
     * list, so row positions and sections refer to the same models.
     */
    private MyMemberAdapter memberAdapter;
    private MemberScrollerAdapter memberScrollerAdapter;
    private List<MemberModel> members;
    /**
     * Looks up the scroller and list again by the same IDs as the bound fields; it is only created
     * in initView, after setContentView has run.
     */
    static class Views  {
        BubbleScroller scroller;
        RecyclerView recycler;

        Views(MyMemberActivity activity) {
            scroller = activity.findViewById(R.id.bubble_scroller);
            recycler = activity.findViewById(R.id.recycler);
        }
    }

    // We use the Android LinearLayoutManager
    private LinearLayoutManager mLayoutManager;

    // Storing all views so they don't need to be looked up every time
    private Views mViews;

    // Flag used to indicate whether we are scrolling programmatically or by the user
    private boolean mProgrammaticScroll = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_member);
        ButterKnife.bind(this);

        titleName.setText("我的成员");
        postMymembers();
    }
    /**
     * Shows the loading dialog and posts a JSON body whose "sex" key is an empty string; the
     * dialog is dismissed only in onFinish.
     */
    private void postMymembers() {
        showLoadingDialog();
        Map<String, Object> paramMap = new ArrayMap<>();
        paramMap.put("sex", "");
        String json = mGson.toJson(paramMap);
        String url = "https://api.memberhub.example/app/activity/member/load/member/list";
        OkGoUtil.getInstance().post(url, json, mActivity, new IOkCallback<List<MemberModel>>() {

            @Override
            public void onSuccess(List<MemberModel> data, Call call, Response response) {
                // A null list and an empty list both show the empty layout, and in that case
                // members keeps whatever was loaded before.
                if(data != null && data.size() > 0) {
                    noData.setVisibility(View.GONE);
                    lnlMembers.setVisibility(View.VISIBLE);
                    members = data;
                    initView();
                }else{
                    noData.setVisibility(View.VISIBLE);
                    lnlMembers.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

        });
    }

    /**
     * Back returns RESULT_CANCELED to the caller; add opens AddMemberActivity for a result, which
     * onActivityResult uses to reload the list.
     */
    @OnClick({R.id.btn_back, R.id.btn_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_add:
                Intent intent = new Intent(MyMemberActivity.this, AddMemberActivity.class);
                startActivityForResult(intent, 0x6a);
                break;
        }
    }

    // Set up the list and the section scroller with the loaded members
    private void initView() {
        // Pinyin of each member name, used for the alphabetical sections
        for (MemberModel model : members) {
            // Each name is converted to lowercase pinyin and stored on its model before the
            // adapters below are created, so they receive the converted values.
            String pingyin = PinYinUtil.getPingYin(model.getMemberName()).toLowerCase();
            model.seteName(pingyin);
        }

        memberScrollerAdapter =new MemberScrollerAdapter(members);
        memberAdapter = new MyMemberAdapter(this, members,false,memberScrollerAdapter);
        mLayoutManager = new LinearLayoutManager(this);
        mViews = new Views(this);
        mViews.scroller.setScrollerListener(mScrollerListener);
        mViews.scroller.setSectionScrollAdapter(memberScrollerAdapter);
        mViews.recycler.setLayoutManager(mLayoutManager);
        mViews.recycler.setAdapter(memberAdapter);
        // Highlight the first section
        mViews.scroller.showSectionHighlight(0);

        memberAdapter.setOnItemClickListener(new MyMemberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked model is read from the row's view tag, not looked up by position, so
                // this depends on the adapter tagging each row with its model.
                MemberModel model = (MemberModel) view.getTag();
                Intent intent = new Intent(mContext, MemberDetailActivity.class);
                intent.putExtra("memberId", model.getMemberId());
                startActivityForResult(intent, 0x6b);
            }
        });

        mViews.recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // After a scroller jump the flag is true, so the first callback only clears it.
                // Later callbacks map the first completely visible row to its section and
                // highlight that section.
                if (mProgrammaticScroll) {
                    mProgrammaticScroll = false;
                } else {
                    int position = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                    mViews.scroller.showSectionHighlight(memberScrollerAdapter.sectionFromPosition(position));
                }
            }
        });


    }

    /**
     * Both callbacks do the same thing: they map the section to its first row, start a smooth
     * scroll there, and mark the next scroll callback as programmatic.
     */
    private final ScrollerListener mScrollerListener = new ScrollerListener() {
        @Override
        public void onSectionClicked(int sectionId) {
            // smoothScrollToPosition only starts the animation, and the scroll callbacks come
            // later, so setting the flag after this call still marks them.
            mViews.recycler.smoothScrollToPosition(memberScrollerAdapter.positionFromSection(sectionId));
            // Mark the next scroll event as programmatic
            mProgrammaticScroll = true;
        }

        @Override
        public void onScrollPositionChanged(float heightPercentage, int sectionId) {
            mViews.recycler.smoothScrollToPosition(memberScrollerAdapter.positionFromSection(sectionId));
            // Mark the next scroll event as programmatic
            mProgrammaticScroll = true;
        }
    };
    /**
     * Reloads on any RESULT_OK without checking the request code, so a successful return from
     * either the add screen or the detail screen refreshes the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            postMymembers();
        }
    }
}
