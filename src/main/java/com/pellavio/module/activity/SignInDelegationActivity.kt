/*
 * Hosts a three-page tab screen where each page is a SignInDelegationFragment built with a
 * different status string. initView fills two parallel lists, one of page titles and one of
 * fragments, and gives them to a FragmentPagerAdapter on the ViewPager. It then links the
 * TabLayout to that pager so tabs and pages move together. The left title-bar area closes the
 * screen with a cancelled result.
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

class SignInDelegationActivity: BaseActivity() {

    internal var mTitle: MutableList<String> = ArrayList()
    internal var mFragment: MutableList<Fragment> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in_delegation)
        findViewById<TextView>(R.id.title_name).setText(R.string.title_activity_represent)

        initView()
    }

    private fun initView() {
        // Tapping the title bar's left area sets RESULT_CANCELED before finishing, so a caller
        // that started this screen for a result receives a cancel.
        findViewById<RelativeLayout>(R.id.layout_title_left).onClick {
            this@SignInDelegationActivity.setResult(Activity.RESULT_CANCELED)
            this@SignInDelegationActivity.finish()
        }

        // Setting the indicator to the transparent colour resource hides the underline under the
        // selected tab.
        findViewById<TabLayout>(R.id.tab_layout).setSelectedTabIndicatorColor(ContextCompat
                .getColor(this@SignInDelegationActivity,R.color.transparent))
        findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText(R.string.activity_status2))
        // Each title in mTitle must keep the same index as its fragment in mFragment, because the
        // adapter reads both lists by the same position.
        mTitle.add(getString(R.string.activity_status2))
        findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText(R.string.activity_status3))
        mTitle.add(getString(R.string.activity_status3))
        findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText(R.string.activity_status4))
        mTitle.add(getString(R.string.activity_status4))

        // Each page's status string goes into that fragment's arguments and is sent as the
        // activityStatus value of its requests.
        mFragment.add(SignInDelegationFragment.newInstance("2001"))
        mFragment.add(SignInDelegationFragment.newInstance("3001"))
        mFragment.add(SignInDelegationFragment.newInstance("4001"))

        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {

            }
        })
        // getCount comes from mFragment alone, so mTitle needs at least as many entries or
        // getPageTitle would index past its end.
        findViewById<ViewPager>(R.id.delegation_view_page).setAdapter(object: FragmentPagerAdapter(supportFragmentManager){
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
        // setupWithViewPager fills the tab strip from the adapter's getPageTitle values and keeps
        // tab selection and page swipes in step.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.delegation_view_page))
    }
}
