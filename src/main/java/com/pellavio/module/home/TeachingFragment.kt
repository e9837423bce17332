/*
 * Loads the sub-tags of one type and builds a scrollable tab bar over a ViewPager, with one list
 * page per sub-tag. onCreateView starts the tag request before its view is returned, and initTabs
 * runs only when the reply arrives while a view still exists. The pager adapter builds every page
 * fragment up front. It puts a fixed first tab before the fetched tags and makes each page a
 * TeachingF, or a CategoryFragment when isMember is set. The selected tab is marked by bold text,
 * because the indicator is made transparent.
 */
package com.pellavio.module.home

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.pellavio.R
import com.pellavio.base.BaseFragment
import com.pellavio.model.CategorySubTagModel
import com.pellavio.module.category.mvp.CategoryPresenter
import com.pellavio.network.IOkCallback

import okhttp3.Call
import okhttp3.Response

class TeachingFragment : BaseFragment {
    private lateinit var categoryPresenter: CategoryPresenter
    private lateinit var categoryViewPagerAdapter: TeachingViewPagerAdapter
    /**
     * Never null, because onCreate reads it with an empty-string default.
     */
    private var typeId: String = ""
    private var isMember = false

    constructor()

    @SuppressLint("ValidFragment")
    constructor(type: String) {
        typeId = type
        // Kept in the arguments too, so a fragment the system re-creates gets it back in onCreate.
        arguments = Bundle().apply { putString("typeId", type) }
    }

    @SuppressLint("ValidFragment")
    constructor(type: String, isMember: Boolean) : this(type) {
        this.isMember = isMember
        arguments?.putBoolean("isMember", isMember)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A bundle without "isMember", as from the one-argument constructor, gives false.
        arguments?.let { typeId = it.getString("typeId", ""); isMember = it.getBoolean("isMember") }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val mView = inflater.inflate(R.layout.activity_teaching, container, false)
        getDanceTagList()
        return mView
    }

    private fun getDanceTagList() {
        // The presenter is created here rather than in onCreate, so each call makes a new one.
        categoryPresenter = CategoryPresenter(mActivity)
        categoryPresenter.getDanceTagList(
            typeId,
            object : IOkCallback<List<CategorySubTagModel>>() {
                override fun onSuccess(
                    data: List<CategorySubTagModel>,
                    call: Call?,
                    response: Response?
                ) {
                    // The user may have left and the view be gone.
                    view ?: return
                    // Tabs are built only on success. An empty list still produces the fixed first
                    // tab.
                    initTabs(data)
                }

                override fun onError(call: Call?, response: Response?, e: Exception?) {

                }

                override fun onFinish() {

                }

            })
    }

    private fun initTabs(list: List<CategorySubTagModel>) {
        categoryViewPagerAdapter =
            TeachingViewPagerAdapter(childFragmentManager, isMember)
        categoryViewPagerAdapter.setListInfo(list)
        val mViewPager = requireView().findViewById<ViewPager>(R.id.teaching_view_pager)
        mViewPager.adapter = categoryViewPagerAdapter
        // Pages within three positions of the current one keep their views, so TeachingF does not
        // reload them when the user swipes back.
        mViewPager.offscreenPageLimit = 3
        //tab的切换
        val mTabLayout = requireView().findViewById<TabLayout>(R.id.tab_layout_teaching)
        mTabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        mTabLayout.tabGravity = TabLayout.GRAVITY_FILL
        // Tabs and their titles come from the adapter's getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager)

        mTabLayout.setSelectedTabIndicatorColor(resources.getColor(R.color.transparent))
        mTabLayout.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                updateTabTextView(tab!!, false)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateTabTextView(tab!!, true)
            }

            // The view walk assumes the TabLayout's first child is the strip of tab views and that
            // each tab view's second child is its TextView. If that layout differs, the casts
            // throw ClassCastException.
            fun updateTabTextView(tab: TabLayout.Tab, isSelect: Boolean) {
                if (isSelect) {
                    val tabSelect =
                        (((requireView().findViewById<TabLayout>(R.id.tab_layout_teaching)
                            .getChildAt(0) as LinearLayout)
                            .getChildAt(tab.position) as LinearLayout)
                            .getChildAt(1) as TextView)

                    tabSelect.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    // The tab's own text is written back, so only the typeface changes.
                    tabSelect.text = tab.text
                } else {
                    val tabUnSelect =
                        (((requireView().findViewById<TabLayout>(R.id.tab_layout_teaching)
                            .getChildAt(0) as LinearLayout)
                            .getChildAt(tab.position) as LinearLayout)
                            .getChildAt(1) as TextView)

                    tabUnSelect.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    tabUnSelect.text = tab.text
                }
            }
        })
    }

    class TeachingViewPagerAdapter(fm: FragmentManager, private val isMember: Boolean) : FragmentPagerAdapter(fm) {
        /**
         * mFragmentList and mTabTitles are parallel lists: the title at an index belongs to the
         * page at the same index.
         */
        private val mFragmentList: ArrayList<Fragment> = ArrayList()
        private val mTabTitles: ArrayList<String> = ArrayList()

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTabTitles[position]
        }

        // Member pages (MembersVideoActivity) are the member-aware CategoryFragment.
        private fun page(tagId: String, kindId: String): Fragment =
            if (isMember) CategoryFragment(tagId, kindId, true) else TeachingF(tagId, kindId)

        /**
         * The lists are only appended to, never cleared. For example, two fetched tags give three
         * pages: the fixed tab at 0 with tag "1002" and an empty kind, then the two tags in order.
         * Each tag's kindId is passed as the page's type.
         */
        fun setListInfo(list: List<CategorySubTagModel>) {
            mTabTitles.add("全部")
            mFragmentList.add(page("1002", ""))
            list.forEach {
                mTabTitles.add(it.kindName)
                val tagId: String = it.tagId
                val kindId: String = it.kindId
                mFragmentList.add(page(tagId, kindId))
            }
        }
    }
}
