/*
 * Fills an item_activity_group row from an ActivityGroupModel. Group name, dance type, dance form
 * and sex requirement are copied as text, and the age limit is shown either as a no-limit label or
 * as the value followed by an age unit.
 */
package com.pellavio.module.activity.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pellavio.R
import com.pellavio.module.activity.model.ActivityGroupModel
import com.pellavio.utils.Utils

/**
 * @描述 组别
 */

class ActivityGroupAdapter : BaseQuickAdapter<ActivityGroupModel,BaseViewHolder>(R.layout.item_activity_group){
    override fun convert(helper: BaseViewHolder, item: ActivityGroupModel) {
        helper.setText(R.id.txt_title,item.groupName)
        helper.setText(R.id.txt_group_name,item.danceType)
        // Only the exact value "-1" selects the no-limit label; any other value is printed before
        // the unit.
        if(Utils.notBlank(item.ageLimit)&&item.ageLimit=="-1"){
            helper.setText(R.id.txt_age,mContext.getString(R.string.no_limit))
        }else{
            helper.setText(R.id.txt_age,item.ageLimit+mContext.getString(R.string.unit_age))
        }
        helper.setText(R.id.txt_dance_form,item.danceFormDes)
        helper.setText(R.id.txt_sex,item.sexneedDes)
    }
}
