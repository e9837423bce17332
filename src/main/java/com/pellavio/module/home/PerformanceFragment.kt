/*
 * Shows a scrollable tab strip over a ViewPager whose pages come from a tag list fetched for
 * typeId. onCreateView inflates the layout and starts the request. On success, initTabs builds a
 * PerformanceViewPagerAdapter, which puts a fixed "全部" page in front of one page per tag, and
 * links the tabs to the pager. typeId and isMember come in through the secondary constructors and
 * are read back from the arguments in onCreate. Tab selection bolds the chosen tab's text and sets
 * the tab being left back to normal weight.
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

/**
 * 舞蹈
 */
class PerformanceFragment() : BaseFragment() {

    /**
     * Created anew on each getDanceTagList call, so it lasts only as long as one request.
     */
    private lateinit var categoryPresenter: CategoryPresenter
    private lateinit var categoryViewPagerAdapter: PerformanceViewPagerAdapter

    private var typeId: String = ""
    /**
     * Stays false unless the two-argument constructor is used; passed to the adapter to choose
     * which page class to build.
     */
    private var isMember = false

    @SuppressLint("ValidFragment")
    constructor(type: String) : this() { //建构函数
        // Stored for the tag-list request below, and in the arguments, so a fragment the system
        // re-creates with the no-argument constructor gets it back in onCreate.
        typeId = type
        arguments = Bundle().apply { putString("typeId", type) }
    }

    @SuppressLint("ValidFragment")
    constructor(type: String, isMember: Boolean) : this(type) {
        this.isMember = isMember
        // This runs after this(type) has already created the Bundle, so arguments is non-null
        // here.
        arguments?.putBoolean("isMember", isMember)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If a fragment was built with no arguments, let is skipped and typeId stays "" and
        // isMember stays false.
        arguments?.let { typeId = it.getString("typeId", ""); isMember = it.getBoolean("isMember") }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mView = inflater.inflate(R.layout.activity_per, container, false)

        // Runs every time a view is created, so a re-created view fetches again and gets a new
        // adapter.
        getDanceTagList()
        return mView
    }

    private fun getDanceTagList() {
        categoryPresenter = CategoryPresenter(mActivity)
        categoryPresenter.getDanceTagList(typeId, object : IOkCallback<List<CategorySubTagModel>>() {
            override fun onSuccess(data: List<CategorySubTagModel>, call: Call?, response: Response?) {
                // The user may have left and the view be gone.
                view ?: return
                initTabs(data)
            }

            // Failures are ignored, so the pager keeps no adapter and no tabs appear.
            override fun onError(call: Call?, response: Response?, e: Exception?) {}

            override fun onFinish() {}
        })
    }

    /**
     * Runs from the network callback, which calls it only while the fragment's view exists.
     */
    private fun initTabs(list: List<CategorySubTagModel>) {
        // Uses childFragmentManager, so the pages are nested under this fragment.
        categoryViewPagerAdapter = PerformanceViewPagerAdapter(childFragmentManager, isMember)
        categoryViewPagerAdapter.setListInfo(list)
        view!!.findViewById<ViewPager>(R.id.per_view_pager).adapter = categoryViewPagerAdapter
        // Keeps up to three pages on each side of the current one alive instead of destroying
        // them.
        view!!.findViewById<ViewPager>(R.id.per_view_pager).offscreenPageLimit = 3
        view!!.findViewById<TabLayout>(R.id.tab_layout_per).tabMode = TabLayout.MODE_SCROLLABLE
        view!!.findViewById<TabLayout>(R.id.tab_layout_per).tabGravity = TabLayout.GRAVITY_FILL
        // Builds one tab per adapter page, titled by getPageTitle.
        view!!.findViewById<TabLayout>(R.id.tab_layout_per).setupWithViewPager(view!!.findViewById(R.id.per_view_pager))

        // The indicator is transparent, so only the bold text marks the selection.
        view!!.findViewById<TabLayout>(R.id.tab_layout_per).setSelectedTabIndicatorColor(resources.getColor(R.color.transparent))

        view!!.findViewById<TabLayout>(R.id.tab_layout_per).setOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                updateTabTextView(tab!!, false)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateTabTextView(tab!!, true)
            }

            fun updateTabTextView(tab: TabLayout.Tab, isSelect: Boolean) {
                if (isSelect) {
                    // The cast chain expects the tab strip at child 0 of the TabLayout, one
                    // LinearLayout per tab in position order, and the title TextView at index 1
                    // inside it; any other structure throws ClassCastException.
                    val tabSelect = (((view!!.findViewById<TabLayout>(R.id.tab_layout_per)).getChildAt(0) as LinearLayout).getChildAt(tab.position) as LinearLayout).getChildAt(1) as TextView
                    tabSelect.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    tabSelect.text = tab.text
                } else {
                    val tabUnSelect = (((view!!.findViewById<TabLayout>(R.id.tab_layout_per)).getChildAt(0) as LinearLayout).getChildAt(tab.position) as LinearLayout).getChildAt(1) as TextView
                    tabUnSelect.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    tabUnSelect.text = tab.text
                }
            }
        })
    }

    /**
     * Nested rather than inner, so it holds no reference to the fragment, and isMember is passed
     * in explicitly.
     */
    class PerformanceViewPagerAdapter(fm: FragmentManager, private val isMember: Boolean) :
            FragmentPagerAdapter(fm) {

        /**
         * Kept in step with mTabTitles: index i in both lists describes the same page, and
         * getCount uses this list's size.
         */
        private val mFragmentList = ArrayList<Fragment>()
        private val mTabTitles = ArrayList<String>()

        /**
         * Returns a prebuilt instance; the framework asks for it only when no fragment exists yet
         * for that position.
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
            if (isMember) CategoryFragment(tagId, kindId, true) else PerformanceF(tagId, kindId)

        fun setListInfo(list: List<CategorySubTagModel>) {
            // Each call appends to the lists. For example, three tags give four pages: position 0
            // is "全部" with tag "1001" and an empty kindId, and positions 1 to 3 follow the list
            // order.
            mTabTitles.add("全部")
            mFragmentList.add(page("1001", ""))
            list.forEach {
                mTabTitles.add(it.kindName)
                mFragmentList.add(page(it.tagId, it.kindId))
            }
        }
    }
}
