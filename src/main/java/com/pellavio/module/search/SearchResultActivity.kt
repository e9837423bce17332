/*
 * Shows search results for one query on five pager pages, each a fragment that reads the
 * activity's searchContent whenever it loads. The query starts as the intent extra. Pressing the
 * keyboard's search action with a non-empty query does four things: it stores the query through
 * the presenter, hides the keyboard, updates searchContent and asks each page that has a view to
 * reload. The tab layout is bound to the pager, and selecting a tab bolds its label and moves the
 * pager to that page. The pager adapter keeps myFragments pointing at the fragment instances the
 * manager actually attaches.
 */
package com.pellavio.module.search

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import com.garrirel.pos.cimenpos.common.invisible
import com.garrirel.pos.cimenpos.common.show
import com.pellavio.R
import com.pellavio.base.BaseActivity
import com.pellavio.module.search.mvp.ISearchRecordListView
import com.pellavio.module.search.mvp.SearchRecordListPresenter
import com.pellavio.utils.Utils

import kotlinx.android.synthetic.main.activity_search_result.*
import org.jetbrains.anko.onClick

class SearchResultActivity : BaseActivity(),ISearchRecordListView {


    /**
     * Order is fixed by initTabs: indices 0 to 2 are video pages, 3 is music and 4 is the master
     * page, and reLoadFragView casts by these indices, so the two must change together.
     */
    private val myFragments:ArrayList<Fragment> = ArrayList()
    private lateinit var searchResultViewPagerAdapter: SearchResultViewPagerAdapter
    /**
     * Its size is the pager's page count through getCount, so it must hold as many entries as
     * myFragments (five each), or getItem would index outside the list.
     */
    private val mTabTitles = arrayOf("赛事", "表演", "教学", "音乐", "大咖说")
    private lateinit var searchRecordListPresenter: SearchRecordListPresenter

    /**
     * Shared query that every page reads at load time; search replaces it only after a non-empty
     * query is entered.
     */
    var searchContent=""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_result)
        initView()
        // After a re-creation the pages load the query last searched, not the one the screen
        // opened with.
        savedInstanceState?.getString("searchContent")?.let { searchContent = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("searchContent", searchContent)
    }

    private fun initView() {
        layout_title_left.onClick {
            finish()
        }
        img_edit_clean.onClick {
            edit_query.setText("")
        }
        searchContent = intent.getStringExtra("searchContent")
        edit_query.setText(searchContent)
        // Puts the cursor after the last character so typing continues the existing query.
        edit_query.setSelection(edit_query.text.length)

        searchRecordListPresenter = SearchRecordListPresenter(this)

        initTabs()

        // The search action returns search()'s true and so consumes the event; any other action
        // returns false and keeps its default handling.
        edit_query.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    search()
                }
                else -> false
            }
        }

        edit_query.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // The clear icon shows only while the field has text; the setText("") from the clear
            // icon also passes through here and hides it.
            override fun afterTextChanged(s: Editable) {
                if (s.toString().isNotEmpty()) {
                    img_edit_clean.show()
                } else {
                    img_edit_clean.invisible()
                }
            }

        })
    }

    private fun initTabs() {
        myFragments.add(VideoSearchListFragment("1001"))
        myFragments.add(VideoSearchListFragment("1003"))
        myFragments.add(VideoSearchListFragment("1002"))
        myFragments.add(MusicSearchFragment("audio"))
        myFragments.add(MasterSearchFragment())

        searchResultViewPagerAdapter = SearchResultViewPagerAdapter(supportFragmentManager, myFragments)

        view_pager.adapter = searchResultViewPagerAdapter
        tab_layout.setSmoothScrollingEnabled(true)
        tab_layout.tabMode = TabLayout.MODE_SCROLLABLE
        tab_layout.tabGravity = TabLayout.GRAVITY_FILL

        // Creates one tab per page, titled by getPageTitle, and links tab selection with paging;
        // the listener below is attached after this call.
        tab_layout.setupWithViewPager(view_pager)

        tab_layout.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                updateTabTextView(tab!!, false)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateTabTextView(tab!!, true)
                // Records the visible page, which the pager keeps showing.
                positionType = tab.position
                Log.e("滑动到了", positionType.toString())
                view_pager.currentItem = positionType
            }

            // Walks the tab layout's view tree: child 0 is the strip of tab views, and child 1 of
            // the tab view at the tab's position is cast to the label TextView, which gets a bold
            // typeface when selected and a normal one otherwise, and its text reset to the tab's
            // title.
            fun updateTabTextView(tab: TabLayout.Tab, isSelect: Boolean) {
                if (isSelect) {
                    var linearLayout: LinearLayout = tab_layout.getChildAt(0) as LinearLayout
                    var linearLayout1: LinearLayout = linearLayout.getChildAt(tab.position) as LinearLayout
                    var tabSelect: TextView = linearLayout1.getChildAt(1) as TextView
                    tabSelect.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    tabSelect.text = tab.text
                } else {
                    var linearLayout: LinearLayout = tab_layout.getChildAt(0) as LinearLayout
                    var linearLayout1: LinearLayout = linearLayout.getChildAt(tab.position) as LinearLayout
                    var tabUnSelect: TextView = linearLayout1.getChildAt(1) as TextView
                    tabUnSelect.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    tabUnSelect.text = tab.text
                }
            }
        })

        // positionType is 0 when this runs from onCreate, so the first page and first tab are
        // shown at start.
        view_pager.currentItem = positionType
        tab_layout.getTabAt(positionType)?.select()
    }

    /**
     * Index of the selected tab, set by onTabSelected and held only in memory.
     */
    private var positionType = 0

    /**
     * Always returns true, so the editor action is consumed even for an empty query, which changes
     * nothing.
     */
    private fun search(): Boolean {
        val query = edit_query.text.toString()
        if (!Utils.isEmpty(query)) {
            //更新数据库
            searchRecordListPresenter.insert(query)
            // Hide input method
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            searchContent=query
            reLoadFragView()
        }
        return true
    }


    /**
     * Left empty; the record list result is not used on this screen.
     */
    override fun getSearchRecordListSuccess(list: java.util.ArrayList<String>?) {
    }

    private fun reLoadFragView() {
        // Index ranges follow the fragment order built in initTabs. Every page the pager keeps
        // (it has a view) is reloaded; the others load the new query when their view is made.
        for (position in myFragments.indices) {
            // A page without a view is skipped, since its fragment has not yet set up its list and
            // will load the current query once its view is made.
            if (myFragments[position].view == null) continue
            if (position<3){
                (myFragments[position] as VideoSearchListFragment).getRestrictDataList()
            }else if(position==3){
                (myFragments[position] as MusicSearchFragment).getRestrictDataList()
            }else{
                (myFragments[position] as MasterSearchFragment).getRestrictDataList()
            }
        }
    }

    /**
     * Inner so that it can write myFragments and read mTabTitles of the activity.
     */
    inner class SearchResultViewPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        // After a re-creation the manager hands back the page it restored, not the new one that
        // initTabs made; myFragments takes it so that reLoadFragView reaches the page shown.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return super.instantiateItem(container, position).also { myFragments[position] = it as Fragment }
        }

        override fun getCount(): Int {
            return mTabTitles.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mTabTitles[position]
        }
    }

}
