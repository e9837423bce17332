/*
 * Builds a two-tab screen whose title bar's left control closes it, with a ViewPager showing one
 * list fragment per tab. Tab titles go into mTitle and fragments into mFragment in the same order,
 * and the anonymous FragmentPagerAdapter serves both lists by page position.
 */
package com.pellavio.module.activity

import android.app.Activity
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import com.pellavio.R
import com.pellavio.base.BaseActivity
import kotlinx.android.synthetic.main.activity_activities.*
import org.jetbrains.anko.onClick

class ActivitiesActivity : BaseActivity() {

    /**
     * mTitle and mFragment are parallel lists: entry i of each belongs to page i, so they must
     * keep the same length and order or getPageTitle and getItem will disagree or go out of range.
     */
    internal var mTitle: MutableList<String> = ArrayList()
    internal var mFragment: MutableList<Fragment> = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activities)
        title_name.text = getString(R.string.title_activities)
        initView()
    }

    private fun initView() {
        layout_title_left.onClick {
            // Leaving through the title bar reports RESULT_CANCELED to any caller that started
            // this screen for a result.
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        // A transparent indicator color hides the underline under the selected tab.
        tab_layout.setSelectedTabIndicatorColor(ContextCompat.getColor(this,R.color.transparent))
        tab_layout.addTab(tab_layout.newTab().setText(R.string.activity_tab1))
        mTitle.add(getString(R.string.activity_tab1))
        tab_layout.addTab(tab_layout.newTab().setText(R.string.activity_tab2))
        mTitle.add(getString(R.string.activity_tab2))

        // Page 0 lists "COMPETITION" items and page 1 "TRAIN_CAMP" items, in the same order as the
        // titles added above.
        mFragment.add(ActivitiesListFragment.newInstance("COMPETITION"))

        mFragment.add(ActivitiesListFragment.newInstance("TRAIN_CAMP"))
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })

        activity_view_page.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return mFragment[position]
            }

            override fun getCount(): Int {
                return mFragment.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return mTitle[position]
            }
        }
        // The adapter is set before this call, so the tabs shown come from getPageTitle, that is
        // from mTitle, and tab selection and swiping stay in step.
        tab_layout.setupWithViewPager(activity_view_page)
    }
}
