/*
 * Gives every wheel the picker builds the same center decoration, passed in by AddTeamActivity;
 * the layout params are left unchanged.
 */
package com.pellavio.module.activity

import android.widget.LinearLayout

import org.jaaksi.pickerview.picker.BasePicker
import org.jaaksi.pickerview.widget.DefaultCenterDecoration
import org.jaaksi.pickerview.widget.PickerView

internal class CenterDecorationInterceptor(private val decoration: DefaultCenterDecoration) :
    BasePicker.Interceptor {
    override fun intercept(view: PickerView<out Any>?, params: LinearLayout.LayoutParams?) {
        view!!.setCenterDecoration(decoration)
    }
}
