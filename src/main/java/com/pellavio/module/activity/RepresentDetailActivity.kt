/*
 * Shows a summary of one activity for a representative, taken from a SignInDelegationModel passed
 * in the launching intent, and leads on from there. onCreate reads the model before
 * initViewActivity fills in the time range, address and status label and wires the buttons; no
 * network call is made here. The sign-in button goes ahead only for status 2001. The
 * representative-info button opens the team or the person detail screen according to the
 * representative type, passing representId along.
 */
package com.pellavio.module.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.pellavio.R
import com.pellavio.base.BaseActivity
import com.pellavio.module.activity.model.SignInDelegationModel
import com.pellavio.utils.DateUtils
import kotlinx.android.synthetic.main.activity_represent_detail.*
import org.jetbrains.anko.onClick

class RepresentDetailActivity : BaseActivity() {
    private lateinit var model: SignInDelegationModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_represent_detail)
        // The intent must carry this model under "represent", or the cast fails.
        model = intent.getSerializableExtra("represent") as SignInDelegationModel
        title_name.setText(R.string.title_activity_detail)
        initViewActivity()
    }

    private fun initViewActivity() {
        txt_activity_name.text = model.activityName

        // Both timestamps are turned into strings and formatted with the same pattern, then joined
        // with " - " below.
        val start = DateUtils.stampToString("yyyy.MM.dd HH:mm", model.activityStartTime.toString())
        val end = DateUtils.stampToString("yyyy.MM.dd HH:mm", model.activityEndTime.toString())

        txt_time.text = "$start - $end"

        // The province part and the detail address are joined with no separator.
        txt_address.text = "${model.provincesAddress}${model.detailAddress}"

        // A status outside these four leaves the label as the layout defines it.
        when (model.activityStatus) {
            2001 -> {
                txt_status.setText(R.string.activity_status2)
                txt_status.setTextColor(ContextCompat.getColor(this, R.color.text_red))
            }

            3001 -> {
                txt_status.setText(R.string.activity_status3)
                txt_status.setTextColor(ContextCompat.getColor(this, R.color.text_c))
            }

            4001 -> {
                txt_status.setText(R.string.activity_status4)
                txt_status.setTextColor(ContextCompat.getColor(this, R.color.text_c))
            }

            5001 -> {
                txt_status.setText(R.string.activity_status5)
                txt_status.setTextColor(ContextCompat.getColor(this, R.color.text_red))
            }
        }


        layout_title_left.onClick {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        btn_sign_in.onClick {
            // Only 2001 goes on to sign-in; the other three explain by toast why not, and any
            // other status does nothing.
            when (model.activityStatus) {
                2001 -> {
                    toSignIn()
                }

                3001 -> showToast("活动报名已结束")

                4001 -> showToast("活动已结束")

                5001 -> showToast("活动进行中,不能报名")
            }

        }


        btn_represent_info.onClick {
            toRepresentInfo()
        }

    }

    private fun toSignIn() {
        val intent = Intent(this, ActivityGroupListActivity::class.java)
        // Passes both the activity id and the representative id on to the group list.
        intent.putExtra("activityId", model.activityId)
        intent.putExtra("representId", model.representId)
        startActivity(intent)
    }

    private fun toRepresentInfo() {
        val intent: Intent

        // Any type other than "DELEGATION" opens PersonDetailActivity, which reads representId as
        // an Int and uses -1 when it is missing.
        if (model.representType == "DELEGATION") {
            intent = Intent(this, TeamDetailActivity::class.java)
        } else {
            intent = Intent(this, PersonDetailActivity::class.java)
        }
        intent.putExtra("representId", model.representId)
        startActivity(intent)
    }
}
