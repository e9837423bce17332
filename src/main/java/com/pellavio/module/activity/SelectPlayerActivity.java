/*
 * Lets the user pick members for an activity sign-up and returns them to the caller. onCreate
 * reads the activity id, minimum and maximum counts, a required sex and the already-chosen members
 * from the intent, sets the header labels, and loads members filtered by selectedSex. Tapping a
 * row flips that model's checked flag, and refreshView updates the count; the sex filter popup
 * changes selectedSex and reloads the list. On confirm, the checked models are collected from
 * members and checkPlayers applies the maximum, minimum and sex rules in that order. If they pass,
 * the list goes back under "selectedMember" with RESULT_OK.
 */
package com.pellavio.module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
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
import com.pellavio.module.activity.model.DictModel;
import com.pellavio.module.activity.model.MemberModel;
import com.pellavio.network.IOkCallback;
import com.pellavio.network.OkGoUtil;
import com.pellavio.utils.PinYinUtil;
import com.pellavio.utils.Utils;
import com.pellavio.view.WindowDynamicFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class SelectPlayerActivity extends BaseActivity {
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
    @BindView(R.id.txt_player_count)
    TextView txtPlayerCount;
    @BindView(R.id.lnl_filter)
    LinearLayout lnlFilter;
    @BindView(R.id.txt_sex)
    TextView txtSex;
    @BindView(R.id.img_select)
    ImageView imgSelect;
    @BindView(R.id.txt_confirm)
    TextView txtConfirm;

    private MyMemberAdapter memberAdapter;
    private MemberScrollerAdapter memberScrollerAdapter;
    private List<MemberModel> members;
    static class Views  {
        BubbleScroller scroller;
        RecyclerView recycler;

        Views(SelectPlayerActivity activity) {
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
    /**
     * activityId, minCount and maxCount are -1 when the caller omits them. With maxCount at -1,
     * checkPlayers skips the upper-limit test, and a minCount of -1 never blocks a selection.
     */
    private int activityId;
    private int minCount;
    private int maxCount;
    /**
     * sex is the fixed rule set by the caller and is used in checkPlayers, while selectedSex is
     * the current list filter, which starts equal to sex when one is given.
     */
    private String sex;
    private String age;
    private WindowDynamicFilter windowDynamicFilter;
    private List<DictModel> sexDicts;
    private String selectedSex = "";
    /**
     * These are the members the caller had already chosen; it may be null. They only decide which
     * rows start checked in initView.
     */
    private List<MemberModel> selectedMembers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_player);
        ButterKnife.bind(this);
        activityId = getIntent().getIntExtra("activityId", -1);
        minCount = getIntent().getIntExtra("minCount", -1);
        maxCount = getIntent().getIntExtra("maxCount", -1);
        sex = getIntent().getStringExtra("sex");
        age = getIntent().getStringExtra("age");
        // Unchecked cast of the serializable extra; it is null when the caller passes no
        // "members".
        selectedMembers = (List<MemberModel>) getIntent().getSerializableExtra("members");
        titleName.setText("选择舞者");
        // Example: with maxCount 4 and two members passed in, the button reads "确定 (2/4)". Without
        // a positive maxCount, neither label shows a count.
        if(maxCount > 0){
            txtPlayerCount.setText("请选择" + maxCount+ "位舞者");
            int select = 0;
            if(selectedMembers != null){
                select = selectedMembers.size();
            }
            txtConfirm.setText("确定 (" + select + "/" + maxCount + ")");
        }else{
            txtPlayerCount.setText("请选择舞者");
            txtConfirm.setText("确定");
        }

        // A sex of "1" shows the male label, and any other non-blank value shows the female label.
        if(Utils.notBlank(sex)){
            selectedSex = sex;
            if(selectedSex.equals("1")){
                txtSex.setText("男");
            }else{
                txtSex.setText("女");
            }
        }else{
            txtSex.setText("全部");
        }

        //筛选框的性别选项
        sexDicts = new ArrayList<>();
        // The "全部" entry carries an empty value, the same as selectedSex's initial value.
        sexDicts.add(new DictModel("全部", ""));
        sexDicts.add(new DictModel("男", "1"));
        sexDicts.add(new DictModel("女", "2"));

        postMymembers();
    }
    private void postMymembers() {
        showLoadingDialog();
        Map<String, Object> paramMap = new ArrayMap<>();
        // The request is filtered by the current selectedSex and by audit status, and it sends
        // activityId as given, including -1.
        paramMap.put("sex", selectedSex);
        paramMap.put("auditStatus", "AUDIT_PASS");
        paramMap.put("activityId", activityId);
        String json = mGson.toJson(paramMap);
        String url = "https://api.memberhub.example/app/activity/member/load/member/list";
        OkGoUtil.getInstance().post(url, json, mActivity, new IOkCallback<List<MemberModel>>() {

            @Override
            public void onSuccess(List<MemberModel> data, Call call, Response response) {
                // A null list and an empty list both show the empty layout, and in that case
                // members keeps its previous content.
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

    @OnClick({R.id.btn_back, R.id.btn_add, R.id.lnl_filter, R.id.txt_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_add:
                Intent intent = new Intent(SelectPlayerActivity.this, AddMemberActivity.class);
                startActivityForResult(intent, 0x6a);
                break;
            case R.id.lnl_filter:
                showSelectSex();
                break;
            // With nothing checked, a toast is shown and the screen stays open. getSelectedMember
            // builds an ArrayList, so the cast to Serializable for the extra holds.
            case R.id.txt_confirm:
                List<MemberModel> selected = getSelectedMember();
                if(selected == null || selected.size() == 0){
                    showToast("请选择成员");
                    return;
                }
                if(checkPlayers(selected)){

                    Intent data = new Intent();
                    data.putExtra("selectedMember", (Serializable) selected);
                    setResult(RESULT_OK, data);
                    finish();
                }

                break;
        }
    }

    // Set up the list and the section scroller with the loaded members
    private void initView() {

        // Each name gets a lowercase pinyin key, and then the model is checked if its memberId
        // matches any caller-supplied member. The inner loop stops at the first match.
        for (MemberModel model : members) {
            String pingyin = PinYinUtil.getPingYin(model.getMemberName()).toLowerCase();
            model.seteName(pingyin);
            // Keep the members passed in by the caller checked
            if (selectedMembers != null && selectedMembers.size() > 0){
                for (int i = 0; i < selectedMembers.size();i++){
                    if(model.getMemberId() == selectedMembers.get(i).getMemberId()){
                        model.setChecked(true);
                        break;
                    }
                }
            }

        }

        memberScrollerAdapter =new MemberScrollerAdapter(members);
        memberAdapter = new MyMemberAdapter(this, members,true,memberScrollerAdapter);
        mLayoutManager = new LinearLayoutManager(this);
        mViews = new Views(this);
        mViews.scroller.setScrollerListener(mScrollerListener);
        mViews.scroller.setSectionScrollAdapter(memberScrollerAdapter);
        mViews.recycler.setLayoutManager(mLayoutManager);
        mViews.recycler.setAdapter(memberAdapter);
        // Highlight the first section
        mViews.scroller.showSectionHighlight(0);

        // Toggling the flag changes the shared model in members, which is the same object
        // getSelectedMember scans. notifyDataSetChanged redraws every row, and refreshView updates
        // the count.
        memberAdapter.setOnItemClickListener(new MyMemberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MemberModel model = (MemberModel) view.getTag();
                model.setChecked(!model.isChecked());
                memberAdapter.notifyDataSetChanged();
                refreshView();


            }
        });

        mViews.recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The first callback after a scroller jump only clears the flag; later ones
                // highlight the section of the first completely visible row.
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
     * Each scroller event smooth-scrolls to the section's first row and flags the next scroll
     * callback as programmatic.
     */
    private final ScrollerListener mScrollerListener = new ScrollerListener() {
        @Override
        public void onSectionClicked(int sectionId) {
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
     * Swaps the arrow to its open icon and shows the popup listing sexDicts, passing the current
     * selectedSex. Tapping an entry closes the popup, restores the icon, takes the tapped
     * DictModel from the view tag, stores its value and label, and reloads.
     */
    private void showSelectSex() {
        imgSelect.setImageResource(R.drawable.ic_select_player_open);
        windowDynamicFilter = new WindowDynamicFilter(mActivity, sexDicts, selectedSex, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowDynamicFilter.close();
                imgSelect.setImageResource(R.drawable.ic_select_player_close);
                DictModel dictModel = (DictModel) v.getTag();
                selectedSex = dictModel.getDictValue();
                txtSex.setText(dictModel.getDictLabelOrig());
                postMymembers();
            }
        });

        windowDynamicFilter.showAsDropDown(mActivity.findViewById(R.id.lnl_filter));
        windowDynamicFilter.setStartAnim();

    }

    /**
     * Returns the checked models in list order. Before the first successful load, members is null
     * and the result is an empty list.
     */
    private List<MemberModel> getSelectedMember(){
        List<MemberModel> check = new ArrayList<>();
        if (members != null) {
            for (MemberModel model : members) {
                if(model.isChecked()){
                    check.add(model);
                }
            }
        }

        return check;
    }

    /**
     * 验证选手是否符合标准
     */
    private boolean checkPlayers(List<MemberModel> members) {
        if(members.size() > maxCount && maxCount > -1){
            showToast("请最多选择" + maxCount + "个选手");
            return false;
        }else if(members.size() < minCount){
            showToast("请至少选择" + minCount + "个选手");
            return false;
        }else if(Utils.notBlank(sex)) {
            boolean all = true;
            for (MemberModel model : members) {
                // Concatenating with "" turns the member's sex into a string. Example: with sex
                // "2", a member whose sex is 1 gives "1", which fails the comparison, so the
                // female-only toast appears.
                String memberSex = "" + model.getSex();
                if (!memberSex.equals(sex)) {
                    all = false;
                    break;
                }
            }
            if (!all) {
                if(sex.equals("1")) {
                    showToast("当前报名组别，只能选择男选手");
                }else{
                    showToast("当前报名组别，只能选择女选手");
                }
                return false;
            }

        }
        return true;

    }

    /**
     * The count is only shown when maxCount is positive, matching how onCreate set up the label.
     */
    public void refreshView(){
        if(maxCount > 0){
            List<MemberModel> selected = getSelectedMember();
            txtConfirm.setText("确定 (" + selected.size() + "/" + maxCount + ")");
        }
    }

    /**
     * Reloads on any RESULT_OK without checking the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            postMymembers();
        }
    }
}
