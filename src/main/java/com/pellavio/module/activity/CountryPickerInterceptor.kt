/*
 * Gives each PickerView passed to intercept the same center decoration instance, so all wheels of
 * the country picker share one highlight style.
 */
package com.pellavio.module.activity

import android.widget.LinearLayout
import org.jaaksi.pickerview.picker.BasePicker
import org.jaaksi.pickerview.widget.DefaultCenterDecoration
import org.jaaksi.pickerview.widget.PickerView

class CountryPickerInterceptor(val decoration: DefaultCenterDecoration) : BasePicker.Interceptor {
    override fun intercept(view: PickerView<Any>, params: LinearLayout.LayoutParams) {
        // The layout params are left untouched, so wheel sizing stays as the picker set it.
        view.setCenterDecoration(decoration)
    }
}
