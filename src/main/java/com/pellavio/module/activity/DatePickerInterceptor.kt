/*
 * Makes each wheel of the date picker show four visible rows, and makes only the wheels tagged 1
 * or 2 scroll circularly.
 */
package com.pellavio.module.activity

import android.widget.LinearLayout
import org.jaaksi.pickerview.picker.BasePicker
import org.jaaksi.pickerview.widget.PickerView

object DatePickerInterceptor : BasePicker.Interceptor {
    override fun intercept(view: PickerView<Any>, params: LinearLayout.LayoutParams) {
        view.visibleItemCount = 4
        // The wheel's tag must be a non-null Int by the time intercept runs; any other tag makes
        // this cast throw.
        val type = view.tag as Int
        if (type == 1 || type == 2) {
            // 循环模式
            view.setIsCirculation(true)
        }
    }
}
