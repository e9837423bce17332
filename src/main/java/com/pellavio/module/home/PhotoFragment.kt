/*
 * Shows a scrollable tab strip over a ViewPager of photo lists. The tags come from a request with
 * the fixed type "1005". onCreateView inflates the layout and starts the request, and on success
 * initTabs builds a PhotoViewPagerAdapter and links it to the TabLayout. The first page is an
 * unfiltered "全部" list, and each following page is filtered by one tag's kindId. Tab selection
 * bolds the chosen tab's text and sets the tab being left back to normal weight.
 */
package com.pellavio.module.home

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
import com.pellavio.module.photo.PhotoListFragment
import com.pellavio.network.IOkCallback

import okhttp3.Call
import okhttp3.Response

/**
 * 摄影
 */
class PhotoFragment : BaseFragment() {

    private lateinit var categoryPresenter: CategoryPresenter
    private lateinit var photoViewPagerAdapter: PhotoViewPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val mView = inflater.inflate(R.layout.activity_photo, container, false)

        // Runs every time a view is created, so a re-created view fetches the tags again and
        // builds a new adapter.
        getDanceTagList()
        return mView
    }

    private fun getDanceTagList() {
        categoryPresenter = CategoryPresenter(mActivity)
        // The type is fixed here, and no constructor arguments are read.
        categoryPresenter.getDanceTagList("1005", object : IOkCallback<List<CategorySubTagModel>>() {
            override fun onSuccess(
                data: List<CategorySubTagModel>,
                call: Call?,
                response: Response?
            ) {
                // The user may have left and the view be gone.
                view ?: return
                initTabs(data)
            }

            // Errors are ignored, leaving the pager with no adapter and no tabs.
            override fun onError(call: Call?, response: Response?, e: Exception?) {}

            override fun onFinish() {}
        })
    }

    /**
     * Called from the network callback, which calls it only while the fragment's view exists.
     */
    private fun initTabs(list: List<CategorySubTagModel>) {
        // Uses childFragmentManager so the photo pages are nested under this fragment.
        photoViewPagerAdapter = PhotoViewPagerAdapter(childFragmentManager)
        photoViewPagerAdapter.setListInfo(list)
        view!!.findViewById<ViewPager>(R.id.photo_view_pager).adapter = photoViewPagerAdapter
        // Keeps up to three neighbouring pages on each side alive.
        view!!.findViewById<ViewPager>(R.id.photo_view_pager).offscreenPageLimit = 3
        view!!.findViewById<TabLayout>(R.id.tab_layout_photo).tabMode = TabLayout.MODE_SCROLLABLE
        view!!.findViewById<TabLayout>(R.id.tab_layout_photo).tabGravity = TabLayout.GRAVITY_FILL
        // Creates one tab per adapter page, titled by getPageTitle.
        view!!.findViewById<TabLayout>(R.id.tab_layout_photo).setupWithViewPager(view!!.findViewById(R.id.photo_view_pager))

        // The transparent indicator leaves the bold text as the only selection cue.
        view!!.findViewById<TabLayout>(R.id.tab_layout_photo).setSelectedTabIndicatorColor(resources.getColor(R.color.transparent))

        view!!.findViewById<TabLayout>(R.id.tab_layout_photo).setOnTabSelectedListener(object :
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
                    // The casts expect child 0 to be the tab strip, one LinearLayout per tab in
                    // position order, and the title TextView at index 1; a different structure
                    // throws ClassCastException.
                    val tabSelect = (((view!!.findViewById<TabLayout>(R.id.tab_layout_photo)).getChildAt(0) as LinearLayout).getChildAt(tab.position) as LinearLayout).getChildAt(1) as TextView
                    tabSelect.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    tabSelect.text = tab.text
                } else {
                    val tabUnSelect = (((view!!.findViewById<TabLayout>(R.id.tab_layout_photo)).getChildAt(0) as LinearLayout).getChildAt(tab.position) as LinearLayout).getChildAt(1) as TextView
                    tabUnSelect.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    tabUnSelect.text = tab.text
                }
            }
        })
    }

    class PhotoViewPagerAdapter(fm: FragmentManager) :
            FragmentPagerAdapter(fm) {

        /**
         * Index i here matches index i in mTabTitles, and getCount uses this list's size.
         */
        private val mFragmentList = ArrayList<Fragment>()
        private val mTabTitles = ArrayList<String>()

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTabTitles[position]
        }

        fun setListInfo(list: List<CategorySubTagModel>) {
            mTabTitles.add("全部")
            // The empty kindId gives the unfiltered page. For example, tags A and B give three
            // pages: "全部" with kindId "", then A's kindId, then B's.
            mFragmentList.add(PhotoListFragment(""))
            list.forEach {
                mTabTitles.add(it.kindName)
                mFragmentList.add(PhotoListFragment(it.kindId))
            }
        }
    }
}
