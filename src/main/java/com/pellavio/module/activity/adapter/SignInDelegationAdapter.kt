/*
 * Binds SignInDelegationModel entries to item_sign_in_delegation rows. It shows the time left
 * until entrantEndTime, a status line prefixed with "*" and coloured by code, the activity name
 * and the representative name. Unlike ActivityAdapter, a passed deadline is shown as zero days
 * rather than hidden.
 */
package com.pellavio.module.activity.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pellavio.R
import com.pellavio.module.activity.model.SignInDelegationModel
import com.pellavio.utils.DateUtils

/**
 * @描述 团队报名
 */

class SignInDelegationAdapter : BaseQuickAdapter<SignInDelegationModel,BaseViewHolder>(R.layout.item_sign_in_delegation){
    override fun convert(helper: BaseViewHolder, item: SignInDelegationModel) {
        // Once nowTime reaches or passes entrantEndTime, timediff is not called and the text is
        // "0" plus the day unit.
        if(item.nowTime>=item.entrantEndTime){
            helper.setText(R.id.txt_days,"0"+mContext.getString(R.string.unit_day))
        }else{
            helper.setText(R.id.txt_days,DateUtils.timediff(item.nowTime, item.entrantEndTime))
        }
        // 2001 and 5001 are drawn in red, 3001 and 4001 in the primary colour. 1001 has no branch,
        // so neither its text nor its colour is set.
        when(item.activityStatus){
            2001->{
                helper.setText(R.id.txt_status,"*" + mContext.getString(R.string.activity_status2))
                helper.setTextColor(R.id.txt_status, ContextCompat.getColor(mContext, R.color.text_red))
            }
            3001->{
                helper.setText(R.id.txt_status,"*" + mContext.getString(R.string.activity_status3))
                helper.setTextColor(R.id.txt_status, ContextCompat.getColor(mContext, R.color.colorPrimary))
            }
            4001->{
                helper.setText(R.id.txt_status,"*" + mContext.getString(R.string.activity_status4))
                helper.setTextColor(R.id.txt_status, ContextCompat.getColor(mContext, R.color.colorPrimary))
            }
            5001->{
                helper.setText(R.id.txt_status,"*" + mContext.getString(R.string.activity_status5))
                helper.setTextColor(R.id.txt_status, ContextCompat.getColor(mContext, R.color.text_red))
            }
        }
        helper.setText(R.id.txt_title,item.activityName)
        helper.setText(R.id.txt_group_name,item.representName)
    }
}
