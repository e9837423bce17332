/*
 * Binds each ActivityModel to an item_activity row of a BaseQuickAdapter list. It loads the
 * promotional image, shows or hides the entry-deadline countdown by comparing nowTime with
 * entrantEndTime, formats the start date, and picks a status label and icon from activityStatus.
 * Every value comes from the item passed to convert, and mContext comes from BaseQuickAdapter.
 */
package com.pellavio.module.activity.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pellavio.R
import com.pellavio.module.activity.model.ActivityModel
import com.pellavio.utils.DateUtils
import com.pellavio.utils.Utils
import com.pellavio.utils.imageLoad.ImageLoader

/**
 * @描述 活动
 */

class ActivityAdapter : BaseQuickAdapter<ActivityModel,BaseViewHolder>(R.layout.item_activity){
    override fun convert(helper: BaseViewHolder, item: ActivityModel) {
        // 宣传图
        val imgPropaganda = helper.getView<ImageView>(R.id.img_propaganda)
        // A blank URL skips the network load and shows the local bg_blank drawable; the same
        // drawable is Glide's placeholder and error image, so every path ends on it when no
        // picture is available.
        if (Utils.notBlank(item.propagandaUrl)) {
            Glide.with(mContext).load(item.propagandaUrl).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).placeholder(R.drawable.bg_blank).error(R.drawable.bg_blank).into(imgPropaganda)
        }else{
            ImageLoader.show(imgPropaganda,R.drawable.bg_blank)
        }
        // Equal times count as closed. Both branches set visibility explicitly because rows are
        // recycled and would otherwise keep the previous item's state.
        if(item.nowTime>=item.entrantEndTime){
            helper.setVisible(R.id.lnl_signin_time,false)
        }else{
            helper.setVisible(R.id.lnl_signin_time,true)
            // The text is the label, a full-width colon, then whatever timediff returns for the
            // span from nowTime to entrantEndTime.
            val timediff = DateUtils.timediff(item.nowTime, item.entrantEndTime)
            helper.setText(R.id.txt_days,mContext.getString(R.string.lab_activity_closing_of_entries_time)+"："+timediff)
        }
        helper.setText(R.id.txt_title,item.activityName)
        // The Int timestamp is turned into a string first, and the pattern prints year, month and
        // day separated by dots.
        val startDate = DateUtils.stampToString("yyyy.MM.dd", "${item.activityStartTime}")
        helper.setText(R.id.txt_date,mContext.getString(R.string.lab_activity_time)+"："+startDate)
        // The codes follow the list in ActivityModel; a code with no branch sets neither
        // txt_status nor img_status.
        when(item.activityStatus){
            1001->{
                helper.setText(R.id.txt_status,R.string.activity_status1)
                helper.setImageResource(R.id.img_status,R.drawable.icon_acticity_no_start)
            }
            2001->{
                helper.setText(R.id.txt_status,R.string.activity_status2)
                helper.setImageResource(R.id.img_status,R.drawable.icon_acticity_ing)
            }
            3001->{
                helper.setText(R.id.txt_status,R.string.activity_status3)
                helper.setImageResource(R.id.img_status,R.drawable.icon_signin_end)
            }
            4001->{
                helper.setText(R.id.txt_status,R.string.activity_status4)
                helper.setImageResource(R.id.img_status,R.drawable.icon_acticity_end)
            }
            // 5001 has its own label but reuses the in-progress icon from 2001.
            5001->{
                helper.setText(R.id.txt_status,R.string.activity_status5)
                helper.setImageResource(R.id.img_status,R.drawable.icon_acticity_ing)
            }
        }
    }
}
