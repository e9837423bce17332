/*
 * Shows a scrollable row of tabs over a view pager of music lists for one type. When the view is
 * created, the fragment asks CategoryPresenter for that type's tag list; the reply goes to
 * initTabs, which builds the pager adapter and links the TabLayout to the pager. The adapter puts
 * one page with a fixed title first, then one MusicListFragment for each tag. onCreate restores
 * typeId from the arguments, so it must run before onCreateView sends the request. A selected tab
 * gets a bold label and an unselected one a normal label, since the underline indicator is made
 * transparent.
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
import com.pellavio.module.music.MusicListFragment
import com.pellavio.network.IOkCallback

import okhttp3.Call
import okhttp3.Response

class MusicFragment : BaseFragment {
    private lateinit var categoryPresenter: CategoryPresenter
    private lateinit var categoryViewPagerAdapter: MusicViewPagerAdapter
    /**
     * Nullable because the value read back from the arguments in onCreate can be null.
     */
    private var typeId: String? = ""

    /**
     * Leaves typeId at its default, so typeId only holds a value if the arguments were filled in
     * elsewhere.
     */
    constructor()

    // The type is also kept in the arguments, so a fragment that the system recreates gets it back.
    @SuppressLint("ValidFragment")
    constructor(type: String) {
        typeId = type
        arguments = Bundle().apply { putString("typeId", type) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs for both constructors and for a re-created fragment, and overwrites the field with
        // the arguments' value.
        arguments?.let { typeId = it.getString("typeId") }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mView = inflater.inflate(R.layout.activity_music, container, false)

        // Each new view sends a new request, and the pager stays empty until the reply arrives.
        getDanceTagList()

        return mView
    }

    private fun getDanceTagList() {
        // Builds a new presenter on each call, so the field always holds the presenter of the
        // latest request.
        categoryPresenter = CategoryPresenter(mActivity)
        categoryPresenter.getDanceTagList(typeId, object : IOkCallback<List<CategorySubTagModel>>() {
            override fun onSuccess(data: List<CategorySubTagModel>, call: Call?, response: Response?) {
                initTabs(data)
            }

            override fun onError(call: Call?, response: Response?, e: Exception?) {

            }

            override fun onFinish() {

            }
        })
    }

    private fun initTabs(list: List<CategorySubTagModel>) {
        // The reply may come after the view is gone.
        view ?: return
        // The pages are nested in this fragment, so they are managed by the child fragment
        // manager.
        categoryViewPagerAdapter = MusicViewPagerAdapter(childFragmentManager)
        categoryViewPagerAdapter.setListInfo(list)

        requireView().findViewById<ViewPager>(R.id.music_view_pager)
                .adapter = categoryViewPagerAdapter
        // Keeps up to three pages on each side of the current one alive, so nearby tabs do not
        // reload.
        requireView().findViewById<ViewPager>(R.id.music_view_pager)
                .offscreenPageLimit = 3

        requireView().findViewById<TabLayout>(R.id.tab_layout_music)
                .tabMode = TabLayout.MODE_SCROLLABLE
        requireView().findViewById<TabLayout>(R.id.tab_layout_music)
                .tabGravity = TabLayout.GRAVITY_FILL
        // Builds one tab per adapter page, with each label taken from getPageTitle.
        requireView().findViewById<TabLayout>(R.id.tab_layout_music)
                .setupWithViewPager(requireView().findViewById(R.id.music_view_pager))
        // Hides the underline, so the bold label set in updateTabTextView is the only sign of the
        // selected tab.
        requireView().findViewById<TabLayout>(R.id.tab_layout_music)
                .setSelectedTabIndicatorColor(resources.getColor(R.color.transparent))
        requireView().findViewById<TabLayout>(R.id.tab_layout_music)
                .setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(tab: TabLayout.Tab?) {}

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                        // Relies on TabLayout always passing a non-null tab; a null tab would
                        // throw here.
                        updateTabTextView(tab!!, false)
                    }

                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        updateTabTextView(tab!!, true)
                    }

                    // isSelect : 是否被选中
                    fun updateTabTextView(tab: TabLayout.Tab, isSelect: Boolean) {
                        if (isSelect) {
                            // Walks the TabLayout's views: child 0 is the strip, its child at
                            // tab.position is that tab's view, and child 1 of that view is taken
                            // as the label.
                            val tabSelect = ((requireView().findViewById<TabLayout>(R.id.tab_layout_music)
                                    .getChildAt(0) as LinearLayout)
                                    .getChildAt(tab.position) as LinearLayout)
                                    .getChildAt(1) as TextView
                            tabSelect.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                            // Sets the tab's text again after the typeface change.
                            tabSelect.setText(tab.text)
                        } else {
                            val tabUnSelect = ((requireView().findViewById<TabLayout>(R.id.tab_layout_music)
                                    .getChildAt(0) as LinearLayout)
                                    .getChildAt(tab.position) as LinearLayout)
                                    .getChildAt(1) as TextView
                            tabUnSelect.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                            tabUnSelect.setText(tab.text)
                        }
                    }
                })
    }

    /**
     * Keeps two parallel lists, indexed by page position, that setListInfo fills.
     */
    class MusicViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        private val mFragmentList = ArrayList<Fragment>()

        /**
         * Titles can be null because a tag's kindName is added as is.
         */
        private val mTabTitles = ArrayList<String?>()

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTabTitles[position]
        }

        /**
         * Appends a fixed first page, then one page per tag, to both lists. Example: two tags give
         * a count of 3, with position 0 as the fixed page and positions 1 and 2 as the tags in
         * list order. Calling it again adds more pages instead of replacing them.
         */
        fun setListInfo(list: List<CategorySubTagModel>) {
            mTabTitles.add("全部")
            mFragmentList.add(MusicListFragment(""))

            for (c in list) {
                mTabTitles.add(c.kindName)
                mFragmentList.add(MusicListFragment(c.kindId))
            }
        }
    }
}
