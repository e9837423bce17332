/*
 * Lets the user report a comment or a reply: the two ids come in on the launching intent, a
 * radio-button click records a report type code, the edit text drives a live character counter,
 * and the submit click posts all of it as JSON. onViewClicked is the hub for these clicks, and the
 * generated view binding routes them to it. It calls submitComment only once reportType is
 * non-empty, so a type click must come before submission. The network callback shows a toast for
 * either outcome but closes the screen only on success.
 */
package com.pellavio.module.master;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.pellavio.R;
import com.pellavio.base.BaseActivity;
import com.pellavio.network.IOkCallback;
import com.pellavio.network.OkGoUtil;
import com.pellavio.utils.ToastUtil;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 *
 * 举报评论
 */
public class ReportCommentActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.txt_left_tv)
    TextView txtLeftTv;
    @BindView(R.id.img_left_btn)
    ImageView imgLeftBtn;
    @BindView(R.id.layout_title_left)
    RelativeLayout layoutTitleLeft;
    @BindView(R.id.title_name)
    TextView titleName;
    @BindView(R.id.txt_right_tv)
    TextView txtRightTv;
    @BindView(R.id.layout_title_right)
    RelativeLayout layoutTitleRight;
    @BindView(R.id.layout_title)
    RelativeLayout layoutTitle;
    @BindView(R.id.rb_report1)
    RadioButton rbReport1;
    @BindView(R.id.rb_report2)
    RadioButton rbReport2;
    @BindView(R.id.rb_report3)
    RadioButton rbReport3;
    @BindView(R.id.rb_report4)
    RadioButton rbReport4;
    @BindView(R.id.rb_report5)
    RadioButton rbReport5;
    @BindView(R.id.content_txt)
    EditText contentTxt;
    @BindView(R.id.txt_nu)
    TextView txtNu;
    @BindView(R.id.txt_submit_report)
    TextView txtSubmitReport;

    /**
     * Empty means no type has been chosen yet, and the submit branch tests for exactly this value;
     * each radio click replaces it, so the last one clicked is what gets sent.
     */
    private String reportType = "";
    /**
     * Both ids start empty, but onCreate overwrites them with getStringExtra, which yields null
     * when the intent lacks that extra; neither is checked before it is sent.
     */
    private String commentId = "";
    private String replyId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_comment);
        ButterKnife.bind(this);

        titleName.setText("举报评论");

        // Registering the activity itself as the TextWatcher is what makes afterTextChanged update
        // the counter.
        contentTxt.addTextChangedListener(this);

        commentId = getIntent().getStringExtra("commentId");
        replyId = getIntent().getStringExtra("replyId");
    }

    @OnClick({R.id.layout_title_left ,
            R.id.rb_report1,
            R.id.rb_report2,
            R.id.rb_report3,
            R.id.rb_report4,
            R.id.rb_report5,
            R.id.txt_submit_report})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_title_left:
                finish();
                break;
            case R.id.rb_report1:
                reportType = "1001";
                break;
            case R.id.rb_report2:
                reportType = "1002";
                break;
            case R.id.rb_report3:
                reportType = "1003";
                break;
            case R.id.rb_report4:
                reportType = "1004";
                break;
            case R.id.rb_report5:
                reportType = "1005";
                break;
            case R.id.txt_submit_report:
                // A submit click with no prior radio click stops here with a toast and sends
                // nothing.
                if (reportType.equals("")) {
                    ToastUtil.showToast(mContext, "请至少选择一种类型举报");
                    return;
                }
                submitComment();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Recomputed after every edit from the full current length, so 37 characters shows 37/100;
        // this line only displays the count against 100.
        txtNu.setText(editable.length() + "/100");
    }

    public void submitComment() {
        // The map is serialized with the activity's mGson into a flat JSON object of four fields;
        // the content is trimmed, so a body of only spaces goes out as an empty string.
        Map<String, Object> map = new ArrayMap<>();
        map.put("replyId", replyId);
        map.put("commentId", commentId);
        map.put("reportType", reportType);
        map.put("reportContent", contentTxt.getText().toString().trim());

        String json = mGson.toJson(map);
        // The post completes through the callback; on success it toasts and finishes, while an
        // error only toasts and leaves the form filled in for another attempt.
        OkGoUtil.getInstance().post("https://api.app.example/app/user/comment/report/add", json, mActivity, new IOkCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement jsonElement, Call call, Response response) {
                ToastUtil.showToast(mContext, "举报成功");
                finish();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                ToastUtil.showToast(mContext, "举报失败");
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
    }
}
