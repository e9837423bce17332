/*
 * Hosts an invitation-code sign-up screen with two swipeable pages, one per participation mode,
 * both built from SignUpFragment. onCreate reads the activity ID and contact number from the
 * launching intent. initView then creates the tabs, the two fragments and a pager adapter over
 * them, and links the tab strip to the pager. Both pages get the same number and ID and differ
 * only in their type string.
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
import kotlinx.android.synthetic.main.activity_sign_up.*
import org.jetbrains.anko.onClick

class SignUpActivity : BaseActivity() {

    private var activityId: Int = 0 // 活动 ID
    private var tel: String? = null // 联系方式
    /**
     * Page titles, kept index-aligned with mFragment: entry i titles page i.
     */
    internal var mTitle: MutableList<String> = ArrayList()
    internal var mFragment: MutableList<Fragment> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        title_name.text = getString(R.string.title_activity_sign_up)
        // Falls back to -1 when the intent has no "activityId" extra, and that value is passed to
        // both pages.
        activityId = intent.getIntExtra("activityId", -1)
        tel = intent.getStringExtra("tel")
        initView()
    }

    //初始化view及数据
    private fun initView() {
        // The back button reports RESULT_CANCELED; a completed sign-up instead ends this activity
        // with RESULT_OK from the fragment.
        layout_title_left.onClick {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        //设置集合内容
        tab_layout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.transparent))
        tab_layout.addTab(tab_layout.newTab().setText(R.string.tab_represent_type1))
        mTitle.add(getString(R.string.tab_represent_type1))
        tab_layout.addTab(tab_layout.newTab().setText(R.string.tab_represent_type2))
        mTitle.add(getString(R.string.tab_represent_type2))

        // The intent must carry a "tel" extra because of tel!!; index 0 is the team page and index
        // 1 the personal page.
        mFragment.add(SignUpFragment.newInstance(tel!!, "team", activityId))
        mFragment.add(SignUpFragment.newInstance(tel!!, "personal", activityId))

        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
            }
        })

        //给ViewPager设置适配器
        signin_view_page.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            // The page count follows mFragment, so there are exactly as many pages as fragments
            // added above.
            override fun getCount(): Int {
                return mFragment.size
            }

            override fun getItem(position: Int): Fragment {
                return mFragment[position]
            }

            // setupWithViewPager rebuilds the tabs from these titles, so the order of mTitle
            // decides the labels shown.
            override fun getPageTitle(position: Int): CharSequence? {
                return mTitle[position]
            }
        }

        //将TabLayout和ViewPager关联起来
        tab_layout.setupWithViewPager(signin_view_page)
    }
}
