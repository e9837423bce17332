/*
 * Loads the tag list for typeId and turns it into swipeable tabs: a fixed "全部" page first, then
 * one page per returned tag, with the selected tab's label in bold. typeId and isMember come from
 * the constructors and are copied into the arguments. onCreate reads them back before onCreateView
 * starts the request. The request result reaches initTabs only while the fragment still has a
 * view. isMember decides which of the two CategoryFragment classes each page is built from.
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
import com.pellavio.module.category.CategoryFragment
import com.pellavio.module.category.mvp.CategoryPresenter
import com.pellavio.network.IOkCallback

import okhttp3.Call
import okhttp3.Response

class CompetitionFragment : BaseFragment {
    /**
     * Empty until a constructor or the arguments set it, so a fragment with no arguments requests
     * tags for "".
     */
    private var typeId = ""
    private var isMember = false
    private lateinit var categoryViewPagerAdapter: CompetitionViewPagerAdapter
    private lateinit var categoryPresenter: CategoryPresenter

    /**
     * The tag request uses typeId. It is kept in the arguments too, so a fragment the system
     * re-creates with the no-arg constructor gets it back in onCreate.
     */
    @SuppressLint("ValidFragment")
    constructor(type: String) {
        typeId = type
        arguments = Bundle().apply { putString("typeId", type) }
    }

    @SuppressLint("ValidFragment")
    constructor(type: String, isMember: Boolean) : this(type) {
        this.isMember = isMember
        // this(type) has already created the arguments, so the flag lands in the same bundle as
        // typeId.
        arguments?.putBoolean("isMember", isMember)
    }

    /**
     * The system uses this when it re-creates the fragment, and the values then come back in
     * onCreate.
     */
    constructor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys that are missing give "" and false.
        arguments?.let { typeId = it.getString("typeId", ""); isMember = it.getBoolean("isMember") }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mView = inflater.inflate(R.layout.activity_category, container, false);

        // A new request goes out each time the view is created, and each success builds a fresh
        // adapter.
        getDanceTagList()

        return mView
    }

    private fun getDanceTagList() {
        categoryPresenter = CategoryPresenter(mActivity)
        categoryPresenter.getDanceTagList(typeId, object : IOkCallback<List<CategorySubTagModel>>() {
            override fun onFinish() {

            }

            override fun onSuccess(data: List<CategorySubTagModel>, call: Call?, response: Response?) {
                // The user may have left and the view be gone.
                view ?: return
                initTabs(data)
            }

            // On failure no tabs are built, so the pager keeps no adapter.
            override fun onError(call: Call?, response: Response?, e: Exception?) {

            }

        })
    }

    private fun initTabs(list: List<CategorySubTagModel>) {
        // The child fragment manager keeps the pages nested under this fragment.
        categoryViewPagerAdapter = CompetitionViewPagerAdapter(childFragmentManager, isMember)
        categoryViewPagerAdapter.setListInfo(list)
        view!!.findViewById<ViewPager>(R.id.view_pager).adapter = categoryViewPagerAdapter
        // Keeps up to three pages on each side of the current one alive.
        view!!.findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 3
        view!!.findViewById<TabLayout>(R.id.tab_layout)!!.tabMode = TabLayout.MODE_SCROLLABLE
        view!!.findViewById<TabLayout>(R.id.tab_layout)!!.tabGravity = TabLayout.GRAVITY_FILL
        view!!.findViewById<TabLayout>(R.id.tab_layout)!!.setupWithViewPager(view!!.findViewById(R.id.view_pager))
        // The indicator is made invisible, so the selected tab shows only through its bold label.
        view!!.findViewById<TabLayout>(R.id.tab_layout)!!.setSelectedTabIndicatorColor(resources.getColor(R.color.transparent))

        view!!.findViewById<TabLayout>(R.id.tab_layout)!!.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateTabTextView(tab!!, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                updateTabTextView(tab!!, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            fun updateTabTextView(tab: TabLayout.Tab, isSelect: Boolean) {
                if (isSelect) {
                    // Walks TabLayout's own view tree: its first child holds the tab views, and
                    // each tab view's second child is cast to the label. A different internal
                    // layout makes these casts throw.
                    val view = this@CompetitionFragment.view!!.findViewById<TabLayout>(R.id.tab_layout)!!.getChildAt(0) as LinearLayout
                    val tabView = view.getChildAt(tab.position) as LinearLayout
                    val tabSelect = tabView.getChildAt(1) as TextView
                    tabSelect.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    tabSelect.text = tab.text
                } else {
                    val view = this@CompetitionFragment.view!!.findViewById<TabLayout>(R.id.tab_layout)!!.getChildAt(0) as LinearLayout
                    val tabView = view.getChildAt(tab.position) as LinearLayout
                    val tabUnSelect = tabView.getChildAt(1) as TextView
                    tabUnSelect.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    tabUnSelect.text = tab.text
                }
            }

        })
    }

    /**
     * The titles and fragments are kept in parallel lists, so index i holds both the title and the
     * page of tab i.
     */
    class CompetitionViewPagerAdapter(fm: FragmentManager, private val isMember: Boolean) : FragmentPagerAdapter(fm) {

        private val mFragmentList = ArrayList<Fragment>()

        private val mTabTitles = ArrayList<String>()

        /**
         * The pages are built up front in setListInfo, and this returns them by position.
         */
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
            if (isMember) com.pellavio.module.home.CategoryFragment(tagId, kindId, true) else CategoryFragment(tagId, kindId)

        /**
         * Adds pages and never clears them, so two items yield three pages. "全部" comes first with
         * tag "1003" and an empty kindId, then one page per item in list order.
         */
        fun setListInfo(list: List<CategorySubTagModel>) {
            mTabTitles.add("全部")
            mFragmentList.add(page("1003", ""))

            for (item in list) {
                mTabTitles.add(item.kindName)
                mFragmentList.add(page(item.tagId, item.kindId))
            }
        }
    }

}
