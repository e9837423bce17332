/*
 * Loads one team's details by posting its representId as JSON and fills the screen's text views
 * once a non-null model arrives. The team field is assigned only in the success callback, just
 * before initView reads it, so the edit button is wired only after a load succeeds. Editing opens
 * AddTeamActivity with the loaded model, and a RESULT_OK from any started activity triggers a
 * fresh load that overwrites the shown values.
 */
package com.pellavio.module.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.TextView
import com.pellavio.R
import com.pellavio.base.BaseActivity
import com.pellavio.module.activity.model.SignInDelegationModel
import com.pellavio.network.IOkCallback
import com.pellavio.network.OkGoUtil
import kotlinx.android.synthetic.main.activity_team_detail.*
import okhttp3.Call
import okhttp3.Response
import org.jetbrains.anko.onClick

class TeamDetailActivity : BaseActivity() {
    /**
     * Read from the intent in onCreate, falling back to -1 when the extra is missing, and sent
     * unchanged on every load.
     */
    private var representId = 0
    /**
     * Holds the last successful response and is passed whole to the edit screen, so it stays the
     * same object until a reload replaces it.
     */
    private lateinit var team: SignInDelegationModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_team_detail)
        findViewById<TextView>(R.id.title_name).text = getString(R.string.title_represent_team)
        // Leaving through the title back area reports RESULT_CANCELED to the caller.
        layout_title_left.onClick {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        representId = intent.getIntExtra("representId", -1)
        postTeamDetail()
    }

    private fun postTeamDetail() {
        // The dialog is closed in onFinish, so it is dismissed whether the request succeeds or
        // fails.
        showLoadingDialog()
        val map: ArrayMap<String, Any> = ArrayMap()
        map.put("representId", representId)
        val mapJson = mGson.toJson(map)
        OkGoUtil.getInstance().post("https://api.videoapp.example/app/activity/represent/load/represent/info", mapJson, mActivity, object : IOkCallback<SignInDelegationModel>() {
            override fun onSuccess(obj: SignInDelegationModel?, call: Call, response: Response) {
                // A null body leaves team and the views as they were, so a failed reload keeps the
                // earlier data on screen.
                if (obj != null) {
                    team = obj
                    initView()
                }
            }

            override fun onError(call: Call, response: Response, e: Exception) {
            }

            override fun onFinish() {
                dismissLoadingDialog()
            }
        })
    }

    private fun initView() {
        txt_team_name.text = team.representName
        txt_teacher_name.text = team.leaderName
        txt_phone.text = team.telephone
        txt_email.text = team.contactWays
        // Both null and "" hide the whole remark row, not just its text.
        if (team.remarks.isNullOrEmpty()) {
            lnl_remark.visibility = View.GONE
        } else {
            lnl_remark.visibility = View.VISIBLE
            txt_remark.text = team.remarks
        }


        txt_contacts.text = team.mailName
        txt_contacts_phone.text = team.mailMobile
        txt_province.text = team.mailProvince
        txt_address.text = team.mailAddress

        // Each reload calls initView again and sets a new click listener, which replaces the
        // previous one.
        btn_edit.onClick {
            val intent = Intent(this@TeamDetailActivity, AddTeamActivity::class.java)
            intent.putExtra("isEdit", true)
            intent.putExtra("initTeam", team)
            startActivityForResult(intent, 108)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked here, so RESULT_OK from any started activity reloads the
        // details.
        if (resultCode == Activity.RESULT_OK) {
            //重新加载最新团队详情
            postTeamDetail()
        }
    }
}
