/*
 * Hosts a single MasterFragment under a title bar: onCreate inflates the layout, then initView
 * sets the fixed title, makes the left title area close the screen and puts the fragment into
 * layout_fragment.
 */
package com.pellavio.module.master

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import com.pellavio.R
import com.pellavio.base.BaseActivity

import org.jetbrains.anko.onClick

class MasterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_master)
        initView()

    }


    private fun initView() {
        val titleName = findViewById<TextView>(R.id.title_name)
        titleName.text="大咖说"
        val leftLayout=findViewById<RelativeLayout>(R.id.layout_title_left)
        leftLayout.onClick {
            finish()
        }

        var masterFragment = MasterFragment()
        // Using replace removes any fragment already in the container, so a recreated activity
        // does not stack a second list.
        supportFragmentManager.beginTransaction().replace(R.id.layout_fragment, masterFragment)
            .commit()
    }

}
