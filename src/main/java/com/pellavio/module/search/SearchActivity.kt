/*
 * Runs the search entry screen: a query box plus a list of stored search records from
 * SearchRecordListPresenter. The presenter sends the records back through
 * getSearchRecordListSuccess, which fills the adapter and sets the clear-all button's label and
 * clickability. Submitting the query from the keyboard or tapping a record goes through search,
 * which stores the term and opens SearchResultActivity. onResume reloads the records, so a term
 * saved just before leaving is listed on return.
 */
package com.pellavio.module.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.garrirel.pos.cimenpos.common.invisible
import com.garrirel.pos.cimenpos.common.show
import com.pellavio.R
import com.pellavio.base.BaseActivity
import com.pellavio.module.search.adapter.SearchRecordListAdapter
import com.pellavio.module.search.mvp.ISearchRecordListView
import com.pellavio.module.search.mvp.SearchRecordListPresenter
import com.pellavio.utils.Utils
import com.pellavio.view.NoSlideListView
import org.jetbrains.anko.onClick
import org.jetbrains.anko.onItemClick
import org.jetbrains.anko.startActivity

class SearchActivity : BaseActivity(), ISearchRecordListView {

    private lateinit var searchRecordListPresenter: SearchRecordListPresenter
    private lateinit var searchRecordListAdapter: SearchRecordListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // initView must run before onResume, which uses the lateinit presenter.
        initView()
        initClick()

    }

    override fun onResume() {
        super.onResume()
        searchRecordListPresenter.getSearchRecordList()
    }

    private fun initView () {
        searchRecordListPresenter = SearchRecordListPresenter(this)
        searchRecordListAdapter = SearchRecordListAdapter(mContext,searchRecordListPresenter)
        findViewById<NoSlideListView>(R.id.list_view_search_record).adapter = searchRecordListAdapter
        // Each row's item is a stored search string; tapping it repeats that search.
        findViewById<NoSlideListView>(R.id.list_view_search_record).onItemClick { _, _, i, _ ->
            val item = searchRecordListAdapter.getItem(i)
            search(item as String)
        }
        // The listener returns true in both branches, so every editor action is consumed; only the
        // search action with non-empty text starts a search.
        findViewById<EditText>(R.id.edit_query).setOnEditorActionListener { _, actionId, _ ->

            if (actionId == EditorInfo.IME_ACTION_SEARCH ) {
                val content = findViewById<EditText>(R.id.edit_query).text.toString()
                if (!Utils.isEmpty(content)) {
                    search(content)
                }
                true
            } else {
                true
            }
        }

        findViewById<EditText>(R.id.edit_query).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // The clear icon is shown only while there is text; invisible keeps its space in the
            // layout.
            override fun afterTextChanged(s: Editable) {
                if (s.toString().isNotEmpty()) {
                    findViewById<ImageView>(R.id.img_edit_clean).show()
                } else {
                    findViewById<ImageView>(R.id.img_edit_clean).invisible()
                }
            }

        })
    }

    private fun initClick () {
        findViewById<FrameLayout>(R.id.layout_title_left).onClick {
            finish()
        }
        findViewById<TextView>(R.id.txt_clean_all_btn).onClick {
            searchRecordListPresenter.deleteAll()
        }
        findViewById<ImageView>(R.id.img_edit_clean).onClick {
            findViewById<EditText>(R.id.edit_query).setText("")
        }
    }

    /**
     * The term is stored before the result screen opens, under the extra key "searchContent".
     */
    private fun search (content: String) {
        searchRecordListPresenter.insert(content)
        startActivity<SearchResultActivity>("searchContent" to content)
    }

    /**
     * The presenter must pass a non-null list. An empty list swaps the button to a different label
     * and makes it unclickable.
     */
    override fun getSearchRecordListSuccess(list: ArrayList<String>?) {
        if (list!!.isEmpty()) {
            findViewById<TextView>(R.id.txt_clean_all_btn).text = "搜索记录为空"
            findViewById<TextView>(R.id.txt_clean_all_btn).isClickable = false
        } else {
            findViewById<TextView>(R.id.txt_clean_all_btn).text = "清除记录"
            findViewById<TextView>(R.id.txt_clean_all_btn).isClickable = true
        }
        searchRecordListAdapter.setList(list)
        searchRecordListAdapter.notifyDataSetChanged()
    }

}
