/*
 * Binds EventModel entries to item_my_event rows: an optional checkbox, a start–end date range,
 * comma-joined member names, group and representative names, and a price in two currencies. The
 * payment label is given once in the constructor and is the same for every row.
 */
package com.pellavio.module.activity.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pellavio.R
import com.pellavio.module.activity.model.EventModel
import com.pellavio.utils.DateUtils

/**
 * @描述 我的赛事
 */

class MyEventAdapter(private val payLab:String) : BaseQuickAdapter<EventModel,BaseViewHolder>(R.layout.item_my_event){
    override fun convert(helper: BaseViewHolder, item: EventModel) {
        // The checkbox is removed from the layout when selection is off, and its checked state is
        // set either way.
        if(item.isShowSelect){
            helper.setVisible(R.id.ck,true)
        }else{
            helper.setGone(R.id.ck,false)
        }
        helper.setChecked(R.id.ck,item.isChecked)
        helper.setText(R.id.txt_title,item.activityName)
        val startDate = DateUtils.stampToString("yyyy.MM.dd", "${item.activityStartTime}")
        val endDate = DateUtils.stampToString("yyyy.MM.dd", "${item.activityEndTime}")
        helper.setText(R.id.txt_date,"$startDate - $endDate")
        val memberList = item.memberVOList
        var playList=""
        if(memberList!=null&&memberList.size>0){
            // The comma goes before every name except the first, so members A and B give "A,B". A
            // null or empty list leaves an empty string.
            for (i in 0 until memberList.size){
                if(i>0){
                    playList+=","
                }
                playList+=memberList[i].memberName
            }
        }
        helper.setText(R.id.txt_player,playList)
        helper.setText(R.id.txt_group,item.groupName)
        helper.setText(R.id.txt_group_name,item.representName)
        helper.setText(R.id.txt5,payLab)
        // Kotlin prints a lone $ literally, so amounts 100 and 15 give "￥100($15)".
        helper.setText(R.id.txt_money,"￥${item.payAmountCny}($${item.payAmountUsd})")
    }
}
