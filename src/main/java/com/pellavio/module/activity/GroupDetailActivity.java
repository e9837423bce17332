/*
 * Shows one competition group's details and lets the user pick players and enroll them in it. On
 * creation it reads the group and representative ids from the intent, loads the activity
 * dictionary, and then loads the group info whether or not the dictionary arrived; initView fills
 * the screen from that group. Picking players opens SelectPlayerActivity with request 106, and its
 * result replaces members. signIn checks the member count against teamNum and posts the
 * enrollment. The result dialog then opens MyEventsActivity with request 105, and the return from
 * that finishes this screen with RESULT_OK.
 */
package com.pellavio.module.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.pellavio.R;
import com.pellavio.base.BaseActivity;
import com.pellavio.module.activity.adapter.GroupDetailPlayerAdapter;
import com.pellavio.module.activity.model.ActivityDictModel;
import com.pellavio.module.activity.model.ActivityGroupModel;
import com.pellavio.module.activity.model.DictModel;
import com.pellavio.module.activity.model.MemberModel;
import com.pellavio.network.IOkCallback;
import com.pellavio.network.OkGoUtil;
import com.pellavio.utils.Utils;
import com.pellavio.view.MyListView;
import com.pellavio.view.TipsDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.jaaksi.pickerview.dataset.OptionDataSet;
import org.jaaksi.pickerview.picker.BasePicker;
import org.jaaksi.pickerview.picker.OptionPicker;
import org.jaaksi.pickerview.widget.DefaultCenterDecoration;
import org.jaaksi.pickerview.widget.PickerView;

public class GroupDetailActivity extends BaseActivity {

    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.txt_group_type)
    TextView txtGroupType;
    @BindView(R.id.txt_age)
    TextView txtAge;
    @BindView(R.id.txt_dance_type)
    TextView txtDanceType;
    @BindView(R.id.txt_entry_fee_type)
    TextView txtEntryFeeType;
    @BindView(R.id.txt_fee)
    TextView txtFee;
    @BindView(R.id.txt_sign_in_type)
    TextView txtSignInType;
    @BindView(R.id.txt_dance_form)
    TextView txtDanceForm;
    @BindView(R.id.txt_competition_system)
    TextView txtCompetitionSystem;
    @BindView(R.id.txt_sex)
    TextView txtSex;
    @BindView(R.id.txt_music)
    TextView txtMusic;
    @BindView(R.id.txt_prize_desc)
    TextView txtPrizeDesc;
    @BindView(R.id.txt_group_name)
    TextView txtGroupName;
    @BindView(R.id.edt_works_group_type)
    TextView edtWorksGroupType;
    @BindView(R.id.edt_works_name)
    EditText edtWorksName;
    @BindView(R.id.edt_works_director)
    EditText edtWorksDirector;
    @BindView(R.id.edt_works_music_time)
    EditText edtWorksMusicTime;
    @BindView(R.id.edt_works_demand)
    EditText edtWorksDemand;
    @BindView(R.id.txt_fee2)
    TextView txtFee2;
    @BindView(R.id.lv_player)
    MyListView lvPlayer;

    /**
     * Stays null until the group-info request succeeds; onClick treats null as "not loaded" and
     * blocks every action but back.
     */
    private ActivityGroupModel group;
    /**
     * Stays null when the dictionary request fails or returns nothing, and initView then skips the
     * code-to-description mapping.
     */
    private ActivityDictModel dictModel;
    /**
     * Holds the current player selection, replaced wholesale by refreshPlayerList, handed back to
     * the picker screen and joined into memberIds on enrollment.
     */
    private List<MemberModel> members;
    private OptionPicker danceTypePicker;
    /**
     * Kept across picker openings so that reopening the picker preselects the previous choice.
     */
    private DictModel selectedDanceType;
    /**
     * Both ids default to -1 when the extra is absent and are posted to the server as they are.
     */
    private int groupId;
    private int representId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        ButterKnife.bind(this);
        titleName.setText("组别详情");
        groupId = getIntent().getIntExtra("groupId", -1);
        representId = getIntent().getIntExtra("representId", -1);
        members = new ArrayList<>();

        getActivityDictData();
    }

    private void getActivityDictData() {
        // postGroupInfo shows its own loading dialog; each request dismisses its dialog in its own
        // onFinish.
        showLoadingDialog();
        OkGoUtil.getInstance().post("https://api.danceapp.example/app/activity/dict/load/activity/dict/lists", "", mActivity, new IOkCallback<ActivityDictModel>() {
            @Override
            public void onSuccess(ActivityDictModel model, Call call, Response response) {
                if (model != null) {
                    dictModel = model;
                } else {
                    showToast("获取字典数据失败");
                }
                // Group info is requested even when the dictionary came back null (or failed, see
                // onError). The screen still fills in, only without the mapped descriptions.
                postGroupInfo();
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                postGroupInfo();
            }
        });
    }

    private void postGroupInfo() {
        showLoadingDialog();
        // The request body is the JSON object {"groupId": n}, serialized with mGson.
        ArrayMap<String, Object> map = new ArrayMap<>(2);
        map.put("groupId", groupId);
        String json = mGson.toJson(map);
        OkGoUtil.getInstance().post("https://api.danceapp.example/app/activity/group/load/group/info", json, mActivity, new IOkCallback<ActivityGroupModel>() {
            @Override
            public void onSuccess(ActivityGroupModel model, Call call, Response response) {
                if (model != null) {
                    group = model;
                    // initView runs only with a non-null model, so it can dereference group
                    // freely.
                    initView();
                }
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }
        });
    }

    private void initView() {
        // the dictionary may have failed to load
        if (dictModel != null) {
            group.setDanceFormDes(dictModel.getDanceFormName(group.getDanceForm()));
            group.setSexneedDes(dictModel.getSexNeedName(group.getSexneed()));
            group.setBillingModeDes(dictModel.getBillingModeName(group.getBillingMode()));
            group.setEntrantTypeDes(dictModel.getEntrantTypeName(group.getEntrantType()));
            group.setCompetitionTypeDes(dictModel.getCompetitionTypeName(group.getCompetitionType()));
        }

        txtGroupName.setText(group.getGroupName());
        txtGroupType.setText(group.getGroupClassify());
        // An ageLimit of "-1" means no limit; any other value gets the age suffix, e.g. "12" is
        // shown with the years suffix after 12.
        if (Utils.notBlank(group.getAgeLimit()) && group.getAgeLimit().equals("-1")) {
            txtAge.setText("无限制");
        } else {
            txtAge.setText(group.getAgeLimit() + "岁");
        }
        txtDanceType.setText(group.getDanceType());
        txtEntryFeeType.setText(group.getBillingModeDes());
        // The fee appears twice, yuan with a ¥ prefix and dollars in parentheses, e.g. 20 USD
        // shows "($20)".
        txtFee.setText("￥" + group.getEntryFeeCny());
        txtFee2.setText("($" + group.getEntryFeeUsd() + ")");
        txtSignInType.setText(group.getEntrantTypeDes());
        txtDanceForm.setText(group.getDanceFormDes());
        txtCompetitionSystem.setText(group.getCompetitionTypeDes());
        txtSex.setText(group.getSexneedDes());
        // Only the value 1 counts as "own music"; every other value shows the "no" text.
        if (group.getIsOwnMusic() == 1) {
            txtMusic.setText("是");
        } else {
            txtMusic.setText("否");
        }
        txtPrizeDesc.setText(group.getDetail());
    }

    @OnClick({R.id.view_dialog_tips, R.id.lnl_works_group_type, R.id.btn_comfirm, R.id.btn_add_player})
    public void onClick(View view) {
        // Until the group info has loaded only the back button works.
        if (group == null && view.getId() != R.id.view_dialog_tips) {
            showToast("组别数据加载失败");
            return;
        }
        switch (view.getId()) {
            case R.id.btn_add_player:
                addPlayer();
                break;
            case R.id.btn_comfirm: // 报名
                signIn();
                break;
            case R.id.view_dialog_tips:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.lnl_works_group_type:
                showSelectDanceType();
                break;

        }
    }

    private void showSelectDanceType() {
        if (Utils.isEmpty(group.getDanceType())) {
            showToast("舞蹈种类数据加载失败");
            return;
        }
        // danceType is a comma-separated list, and each entry becomes an option whose label and
        // value are the same text, e.g. "Latin,Jazz" yields two options.
        String[] danceTypeArr = group.getDanceType().split(",");
        final List<DictModel> danceTypeModels = new ArrayList<>();
        for (String s : danceTypeArr) {
            danceTypeModels.add(new DictModel(s, s));
        }

        // A zero-margin center decoration is applied by the interceptor to every PickerView the
        // builder creates.
        final DefaultCenterDecoration centerDecoration = new DefaultCenterDecoration(this);
        centerDecoration.setMargin(0, 0, 0, 0);

        // The picker is rebuilt on each opening with a single column, the 1 passed to the builder.
        danceTypePicker = new OptionPicker.Builder(this, 1, new OptionPicker.OnOptionSelectListener() {
            @Override
            public void onOptionSelect(OptionPicker picker, int[] position, OptionDataSet[] selectedItems) {
                // With one column, selectedItems holds exactly one item, the chosen DictModel.
                selectedDanceType = (DictModel) selectedItems[0];
                edtWorksGroupType.setText(selectedDanceType.getDictLabelOrig());
            }
        }).setInterceptor(new BasePicker.Interceptor() {
            @Override
            public void intercept(PickerView pickerView, LinearLayout.LayoutParams layoutParams) {
                pickerView.setCenterDecoration(centerDecoration);
            }
        }).create();
        danceTypePicker.getTopBar().getTitleView().setText("请选择舞蹈种类");
        danceTypePicker.setData(danceTypeModels);
        // Preselection matches by value, which equals the label for these options.
        if (selectedDanceType != null)
            danceTypePicker.setSelectedWithValues(selectedDanceType.getDictValue());
        danceTypePicker.show();
    }

    /**
     * teamNum is "-1" or blank for no limit, "min-max" for a range, or a plain count. "2-5" gives
     * minCount 2 and maxCount 5.
     */
    private void addPlayer() {
        String teamNum = group.getTeamNum();
        Intent i = new Intent(this, SelectPlayerActivity.class);
        i.putExtra("activityId", group.getActivityId());
        if (Utils.notBlank(teamNum)) {
            if (teamNum.equals("-1")) {
                i.putExtra("maxCount", -1);
            } else if (teamNum.contains("-")) {
                String[] str = teamNum.split("-");
                i.putExtra("minCount", Integer.parseInt(str[0]));
                i.putExtra("maxCount", Integer.parseInt(str[1]));
            } else {
                i.putExtra("minCount", Integer.parseInt(teamNum));
                i.putExtra("maxCount", Integer.parseInt(teamNum));
            }
        } else {
            i.putExtra("maxCount", -1);
        }
        // Sex need maps "MALE" to "1" and "FEMALE" to "2"; anything else, blank included, sends an
        // empty string.
        if (Utils.notBlank(group.getSexneed())) {
            if (group.getSexneed().equals("MALE")) {
                i.putExtra("sex", "1");
            } else if (group.getSexneed().equals("FEMALE")) {
                i.putExtra("sex", "2");
            } else {
                i.putExtra("sex", "");
            }
        } else {
            i.putExtra("sex", "");
        }
        if (Utils.notBlank(group.getAgeLimit())) {
            // The raw age limit is passed on, "-1" included.
            i.putExtra("age", group.getAgeLimit());
        } else {
            i.putExtra("age", "");
        }
        // The current selection is passed back so the picker can show it; the extra is left out
        // when nothing is selected yet.
        if (members.size() > 0) {
            i.putExtra("members", (Serializable) members);
        }
        // Request code 106 is matched in onActivityResult to read the chosen players.
        startActivityForResult(i, 106);
    }

    private void signIn() {
        if (members == null || members.size() == 0) {
            showToast("请选择选手");
            return;
        }
        String teamNum = group.getTeamNum();
        // A blank or "-1" teamNum skips the count check. "2-5" rejects 1 or 6 members, and "3"
        // requires exactly 3.
        if (Utils.notBlank(teamNum) && !teamNum.equals("-1")) {
            if (teamNum.contains("-")) {
                String[] str = teamNum.split("-");
                int min = Integer.parseInt(str[0]);
                int max = Integer.parseInt(str[1]);
                if (members.size() < min || members.size() > max) {
                    showToast("请选择" + teamNum + "个选手");
                    return;
                }
            } else {
                int number = Integer.parseInt(teamNum);
                if (members.size() != number) {
                    showToast("请选择" + teamNum + "个选手");
                    return;
                }
            }
        }

        // The work fields are sent as raw text and may be empty.
        String worksGroupType = edtWorksGroupType.getText().toString();
        String worksName = edtWorksName.getText().toString();
        String worksDirector = edtWorksDirector.getText().toString();
        String worksMusicTime = edtWorksMusicTime.getText().toString();
        String worksDemand = edtWorksDemand.getText().toString();
        showLoadingDialog();
        ArrayMap<String, Object> map = new ArrayMap<>(8);
        map.put("groupId", groupId);
        map.put("representId", representId);
        map.put("appearRequire", worksDemand);
        map.put("musicDuration", worksMusicTime);
        // danceForm takes the dance type label chosen in the picker, read back from
        // edtWorksGroupType.
        map.put("danceForm", worksGroupType);
        map.put("productName", worksName);
        map.put("editor", worksDirector);
        // Member ids are joined with commas and no trailing separator, e.g. ids 7 and 9 give
        // "7,9".
        String ids = "";
        for (int i = 0; i < members.size(); i++) {
            if (i > 0)
                ids += ",";
            ids += members.get(i).getMemberId();
        }
        map.put("memberIds", ids);
        String json = mGson.toJson(map);
        OkGoUtil.getInstance().post("https://api.danceapp.example/app/activity/group/enroll/group/player", json, mActivity, new IOkCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject model, Call call, Response response) {
                // The server returns the new enroll record id in "info"; without it (-1) no record
                // is pre-checked in my events.
                int enrollRecordId = model != null && model.has("info") ? model.get("info").getAsInt() : -1;
                showResultDialog("活动报名成功", enrollRecordId);
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }
        });
    }

    private void showResultDialog(String title, final int enrollRecordId) {
        // The dialog's button opens MyEventsActivity with request code 105 and the new record id.
        TipsDialog.showTips(this, title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //跳转到我的活动
                Intent intent = new Intent(GroupDetailActivity.this, MyEventsActivity.class);
                intent.putExtra("enrollRecordId", enrollRecordId);
                startActivityForResult(intent, 105);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 106) {//添加选手
            // The selection is replaced only on RESULT_OK with data; a cancelled picker leaves
            // members unchanged.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    List<MemberModel> member = (List<MemberModel>) data.getSerializableExtra("selectedMember");
                    refreshPlayerList(member);
                }
            }
        } else if (requestCode == 105) { //选手报名成功，返回报名界面
            setResult(RESULT_OK);
            finish();
        }
    }

    private void refreshPlayerList(List<MemberModel> selectedMembers) {
        // The list is replaced rather than appended, so members always mirrors the latest
        // selection. selectedMembers must be non-null, because addAll throws on null.
        if (members.size() > 0) members.clear();
        members.addAll(selectedMembers);

        // Old rows are removed and a fresh adapter is built from the new selection each time.
        lvPlayer.removeAllViews();
        GroupDetailPlayerAdapter playerAdapter = new GroupDetailPlayerAdapter(this);
        playerAdapter.addList(selectedMembers);
        lvPlayer.setAdapter(playerAdapter);
    }
}
