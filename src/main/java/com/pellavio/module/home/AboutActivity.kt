/*
 * Shows the about screen: the installed version after a "V" prefix, a title, a back control that
 * closes the screen, and a check-version row that hands the whole update check to
 * UpdateUtil.check. Two private helpers compare a server version with the local one and show an
 * update popup whose button opens the update link.
 */
package com.pellavio.module.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.pellavio.R
import com.pellavio.base.BaseActivity
import com.pellavio.model.UpdateModel
import com.pellavio.utils.UpdateUtil
import com.pellavio.utils.Utils

import kotlinx.android.synthetic.main.activity_about.*

import org.jetbrains.anko.onClick

class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        txt_version.text = "V" + Utils.getVersion(mContext)

        initView()
    }

    private fun initView() {
        title_name.text = "关于我们"
        layout_title_left.onClick {
            finish()
        }
        layout_check_version.onClick {
            UpdateUtil.check(mActivity)
        }
    }

    private fun isUpdate(updateModel: UpdateModel?) : Boolean {

        // The dots are removed so the version parses as one integer, e.g. "1.2.3" becomes 123; any
        // part that is not a digit makes parseInt throw.
        val version = Utils.getVersion(mContext).replace("\\.".toRegex(), "")
        val localVersion = Integer.parseInt(version)

        // A null model leaves nothing to compare, so the result is false.
        if (updateModel != null) {
            val serverVersion = Integer.parseInt(updateModel.androidVersion.replace("\\.".toRegex(), ""))
            if (serverVersion > localVersion)
                return true
        }

        return false
    }

    private fun showDialog(updateModel: UpdateModel) {

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null, false)
        val titleTxt = view.findViewById<TextView>(R.id.title_txt)
        titleTxt.text = "发现新版本: V" + updateModel.androidVersion
        val msg = view.findViewById<TextView>(R.id.msg)
        msg.text = updateModel.note

        val soft: TextView = view.findViewById(R.id.soft_btn)


        // The popup is sized to its content, and the final true makes it focusable.
        val window = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        window.isOutsideTouchable = true
        window.isTouchable = true

        // The popup is closed first, then an ACTION_VIEW intent is started for updateModel.url.
        soft.setOnClickListener {
            window.dismiss()
            val intent = Intent()
            intent.data = Uri.parse(updateModel.url)
            intent.action = Intent.ACTION_VIEW
            startActivity(intent)

        }
        window.showAtLocation(view, Gravity.CENTER, 17, 17)
    }

}
