/*
 * Shows a payment-success screen whose amount text comes from the "amount" extra.
 */
package com.pellavio.module.activity

import android.app.Activity
import android.os.Bundle

import com.pellavio.R
import com.pellavio.base.BaseActivity

import kotlinx.android.synthetic.main.activity_pay_successed.*

import org.jetbrains.anko.onClick

/**
 * 支付成功页
 */
class PaySuccessedActivity : BaseActivity() {

    private var amount: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_successed)
        title_name.text = "交易详情"

        amount = intent.getStringExtra("amount")
        txt_amount.text = amount
        // The title's left control and the confirm button both return RESULT_OK before finishing.
        layout_title_left.onClick {
            setResult(Activity.RESULT_OK)
            finish()
        }
        btn_confirm.onClick {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
