/*
 * Fetches the payment details for the enrolment record ids passed in, shows them in a list, and
 * keeps the pay button's text equal to the total for the chosen payment mode. The events list is
 * filled once, after the request returns; initView then binds the list and wires the mode and pay
 * buttons. Choosing a mode updates payMode, the checked box, and each event's selectedPayMode,
 * then rebinds the list and recomputes the total. Paying hands the events, the mode, and the
 * formatted total to ConfirmBusinessActivity, and a RESULT_OK from it closes this screen with
 * RESULT_OK.
 */
package com.pellavio.module.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.widget.CheckBox
import android.widget.TextView
import com.pellavio.R
import com.pellavio.base.BaseActivity
import com.pellavio.module.activity.adapter.PaySignInAdapter
import com.pellavio.module.activity.model.EventModel
import com.pellavio.network.IOkCallback
import com.pellavio.network.OkGoUtil
import com.pellavio.view.MyListView
import kotlinx.android.synthetic.main.activity_to_pay.*
import okhttp3.Call
import okhttp3.Response
import org.jetbrains.anko.onClick
import java.io.Serializable
import java.text.DecimalFormat
import java.util.ArrayList

class ToPayActivity : BaseActivity() {
    private lateinit var adapter: PaySignInAdapter
    private lateinit var events: MutableList<EventModel>
    private var enrollRecordIds: String? = null
    /**
     * Stays null until initView sets it to cb_wechat, and setCurCheckBox dereferences it with !!;
     * this holds because the mode buttons that call it are only wired inside initView.
     */
    private var curPayCheckBox: CheckBox? = null
    private val PAY_TYPE_PAYPAL = "PAYPAL"
    private val PAY_TYPE_WECHAT = "WECHAT"
    private val PAY_TYPE_ALIPAY = "ALIPAY"
    /**
     * Starts as WECHAT to match cb_wechat being the first current checkbox; the list items and the
     * total both read this value.
     */
    private var payMode: String = PAY_TYPE_WECHAT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_to_pay)
        findViewById<TextView>(R.id.title_name).text = "选择支付方式"
        enrollRecordIds = intent.getStringExtra("enrollRecordIds")
        events = ArrayList()
        layout_title_left.onClick {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        postSignInInfo()
    }

    private fun postSignInInfo() {
        showLoadingDialog()
        val map: ArrayMap<String, Any> = ArrayMap()
        map.put("enrollRecordIds", enrollRecordIds)
        val mapJson = mGson.toJson(map)
        OkGoUtil.getInstance().post("https://api.videoapp.example/app/activity/enroll/enroll/record/pay/info", mapJson, mActivity, object : IOkCallback<List<EventModel>>() {
            override fun onSuccess(obj: List<EventModel>?, call: Call, response: Response) {
                // On a null or empty result initView never runs, so the list, the total, and the
                // pay button stay unbound.
                if (obj != null && obj.isNotEmpty()) {
                    obj.forEach {
                        // Every event is tagged with the current mode so the adapter can show the
                        // matching per-mode figures.
                        it.selectedPayMode = payMode//默认使用微信支付
                        events.add(it)
                    }
                    initView()
                }
            }

            override fun onError(call: Call, response: Response, e: Exception) {
            }

            override
            fun onFinish() {
                dismissLoadingDialog()
            }
        })
    }

    private fun initView() {
        curPayCheckBox = findViewById(R.id.cb_wechat)
        adapter = PaySignInAdapter(this)
        adapter.setList(events)
        val listRooms = findViewById<MyListView>(R.id.lv_pay_info)
        listRooms.adapter = adapter
        val payBtn: TextView = findViewById(R.id.btn_pay)
        payBtn.text = totalAmount

        btn_pay_wechat.onClick {
            payMode = PAY_TYPE_WECHAT
            setCurCheckBox(cb_wechat)
        }
        btn_pay_alipay.onClick {
            payMode = PAY_TYPE_ALIPAY
            setCurCheckBox(cb_alipay)
        }
        btn_pay_paypal.onClick {
            payMode = PAY_TYPE_PAYPAL
            setCurCheckBox(cb_paypal)
        }

        btn_pay.onClick {
            // Guard for an empty list; with one or more events the whole list is passed on.
            if (events.size > 0) {
                val intent = Intent(this@ToPayActivity, ConfirmBusinessActivity::class.java)
                intent.putExtra("events", events as Serializable)
                intent.putExtra("payMode", payMode as Serializable)
                // The amount is sent as the already formatted display string, including its
                // currency symbol, not as a number.
                intent.putExtra("amount", totalAmount)
                startActivityForResult(intent, 105)
            }
        }
    }

    /**
     * 获取总金额
     */
    private val totalAmount: String
        get() {
            val df = DecimalFormat("0.00") //格式化小数
            // PAYPAL totals use "$", and every other mode uses the other symbol.
            val symbol = if (payMode == PAY_TYPE_PAYPAL) "$" else "\uffe5"//货币符号
            val total: Float
            var amount: Float = 0.0f
            // Sums one amount per event; for example, two events whose WECHAT entries are 10.5+0.5
            // and 20+0 give 31.0, formatted as "31.00" after the symbol.
            events.forEach {
                amount += setAmountByPayMode(it)
            }
            total = amount
            return symbol + df.format(total.toDouble())
        }

    private fun setCurCheckBox(checkBox: CheckBox) {
        // Unchecks the old box before checking the new one, so only one box shows as selected.
        curPayCheckBox!!.isChecked = false
        curPayCheckBox = checkBox
        curPayCheckBox!!.isChecked = true
        events.forEach {
            it.selectedPayMode = payMode
        }
        // The list is cleared and the adapter set again so the rows redraw with the new mode's
        // amounts.
        findViewById<MyListView>(R.id.lv_pay_info).removeAllViews()
        adapter.setList(events)
        val listRooms = findViewById<MyListView>(R.id.lv_pay_info)
        listRooms.adapter = adapter
        val payBtn: TextView = findViewById(R.id.btn_pay)
        payBtn.text = totalAmount
    }


    //根据不同支付方式统计金额
    private fun setAmountByPayMode(eventModel: EventModel): Float {
        // Returns fee plus service for the entry whose payMode matches; with no match it returns
        // 0, and with several matches the last one wins.
        val payModeAmountVOList = eventModel.payModeAmountVOList
        val size = payModeAmountVOList.size
        var amount = 0f
        for (i in 0 until size) {
            if (payModeAmountVOList[i].payMode == payMode) {
                val feeAmount = payModeAmountVOList[i].feeAmount
                val serviceAmount = payModeAmountVOList[i].serviceAmount
                amount = feeAmount + serviceAmount
            }
        }
        return amount
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes and results are ignored, so cancelling the confirm screen leaves
        // this one open.
        if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
