/*
 * Shows the user's event enrollments as three swipeable tabs, each backed by a MyEventsFragment
 * built with a status string and the enrollRecordId from the launching intent. onCreate sets the
 * layout and title, reads enrollRecordId, and only then calls initView, because the fragments are
 * created with that value. initView fills the title and fragment lists in the same order and binds
 * them to the ViewPager through a FragmentPagerAdapter, then links the TabLayout to the pager.
 */
package com.pellavio.module.activity

import android.app.Activity
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.widget.RelativeLayout
import android.widget.TextView
import com.pellavio.R
import com.pellavio.base.BaseActivity
import org.jetbrains.anko.onClick

class MyEventsActivity : BaseActivity() {
    /**
     * mTitle and mFragment are parallel lists: index i in each describes the same page, so
     * additions must stay in step.
     */
    internal var mTitle: MutableList<String> = ArrayList()
    internal var mFragment: MutableList<Fragment> = ArrayList()
    private var enrollRecordId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_events)


        val titleName = findViewById<TextView>(R.id.title_name)
        titleName.text = getString(R.string.title_my_events)
        // A missing extra yields -1, which is passed unchanged to all three fragments.
        enrollRecordId = intent.getIntExtra("enrollRecordId", -1)
        initView()

    }

    private fun initView() {

        val layoutTitleLeft = findViewById<RelativeLayout>(R.id.layout_title_left)
        // The back area ends the screen with RESULT_CANCELED for the caller.
        layoutTitleLeft.onClick {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        // A transparent indicator color hides the selected-tab underline.
        findViewById<TabLayout>(R.id.tab_layout).setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.transparent))

        findViewById<TabLayout>(R.id.tab_layout)
            .addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText(R.string.event_status1))
        mTitle.add(getString(R.string.event_status1))
        findViewById<TabLayout>(R.id.tab_layout)
            .addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText(R.string.event_status2))
        mTitle.add(getString(R.string.event_status2))
        findViewById<TabLayout>(R.id.tab_layout)
            .addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText(R.string.event_status3))
        mTitle.add(getString(R.string.event_status3))

        // The fragment order must match mTitle: TO_BE_PAID, PAYMENTED, WITHDRAWAL map to pages 0,
        // 1 and 2.
        mFragment.add(MyEventsFragment.newInstance("TO_BE_PAID", enrollRecordId))
        mFragment.add(MyEventsFragment.newInstance("PAYMENTED", enrollRecordId))
        mFragment.add(MyEventsFragment.newInstance("WITHDRAWAL", enrollRecordId))

        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

        })

        // The adapter reads both lists at call time, so they must already be filled before it is
        // set.
        findViewById<ViewPager>(R.id.event_view_page).setAdapter(object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return mFragment[position]
            }

            override fun getCount(): Int {
                return mFragment.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return mTitle[position]
            }
        })
        // setupWithViewPager rebuilds the tabs from the adapter's getPageTitle, so the visible tab
        // text comes from mTitle and tab selection follows swiping.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.event_view_page))

    }
}
