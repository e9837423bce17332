/*
 * Shows a two-column grid of videos for one tag and type, fetched page by page through
 * CategoryPresenter and shown by CategoryRecyclerViewAdapter. mPageNo is the state shared by
 * initial load, scroll-to-load-more, pull-to-refresh and the success handler. Refresh resets it to
 * 1 so the next result replaces the list, and each successful non-empty page appends and advances
 * it. onCreate must build the presenter before onViewCreated starts the first request. Tapping an
 * item opens AliyunPlayerSkinActivity with that item's videoId and playType "video".
 */
package com.pellavio.module.category

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.garrirel.pos.cimenpos.common.hide
import com.garrirel.pos.cimenpos.common.show
import com.pellavio.R
import com.pellavio.base.BaseFragment
import com.pellavio.model.CategoryModel
import com.pellavio.model.Page
import com.pellavio.module.category.adapter.CategoryRecyclerViewAdapter
import com.pellavio.module.category.mvp.CategoryPresenter
import com.pellavio.module.video.AliyunPlayerSkinActivity
import com.pellavio.network.IOkCallback

import okhttp3.Call
import okhttp3.Response

class CategoryFragment : BaseFragment {

    private lateinit var categoryPresenter: CategoryPresenter
    private lateinit var categoryRecyclerViewAdapter: CategoryRecyclerViewAdapter
    var tagId:String? =""
    var type:String? = ""
    /**
     * Number of the next page to request. It starts at 1, only a successful non-empty page
     * advances it, and refresh sets it back to 1.
     */
    private var mPageNo = 1

    constructor():super()

    @SuppressLint("ValidFragment")
    constructor(tagId:String,type:String):super(){
        this.type = type
        this.tagId = tagId
        // Kept in the arguments too, so a fragment the system re-creates keeps them.
        arguments = Bundle().apply { putString("tagId", tagId); putString("type", type) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Argument values replace what the constructor set. With the no-argument constructor and
        // no arguments, both fields stay as empty strings. getString can return null, which is why
        // the fields are nullable.
        arguments?.let { tagId = it.getString("tagId"); type = it.getString("type") }
        // Created here because getCategoryList, first called from onViewCreated, depends on it.
        categoryPresenter = CategoryPresenter(mActivity)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<RecyclerView>(R.id.recycler_view_video).run {
            layoutManager = GridLayoutManager(mContext, 2)
        }

        categoryRecyclerViewAdapter = CategoryRecyclerViewAdapter()
        categoryRecyclerViewAdapter.setOnLoadMoreListener({
            // Load-more is switched off before the request so it is not triggered again while this
            // page is still loading. The result handlers decide when to turn it back on.
            categoryRecyclerViewAdapter.setEnableLoadMore(false)
            getCategoryList()
        }, this.view!!.findViewById(R.id.recycler_view_video))

        // Runs with mPageNo at 1, so a successful result goes through setNewData.
        getCategoryList()

        this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_category).setOnRefreshListener {
            refreshing()
        }

        categoryRecyclerViewAdapter.setOnItemClickListener { adapter, view, position ->
            val categoryModel = categoryRecyclerViewAdapter.data[position]
            val intent = Intent(mContext, AliyunPlayerSkinActivity::class.java)
            intent.putExtra("videoId", categoryModel.videoId)
            intent.putExtra("playType", "video")
            mContext.startActivity(intent)
        }

        categoryRecyclerViewAdapter.run {
            setFooterViewAsFlow(false)
            this@CategoryFragment.view!!.findViewById<RecyclerView>(R.id.recycler_view_video).adapter = this
        }
    }

    /**
     * swipe refresh
     */
    private fun refreshing() {
        // With the page reset to 1, getCategoryListSuccess replaces the list instead of appending
        // to it.
        mPageNo = 1
        getCategoryList()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser && view?.findViewById<RecyclerView>(R.id.recycler_view_video) != null) {
            if (categoryRecyclerViewAdapter != null && categoryRecyclerViewAdapter.data != null && categoryRecyclerViewAdapter.data.size != 0) {
            }
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    private fun getCategoryList() {
        categoryRecyclerViewAdapter.setEnableLoadMore(false)
        categoryPresenter.getDanceTagVideoList(tagId,type,mPageNo, object : IOkCallback<Page<CategoryModel>>() {
            override fun onSuccess(data: Page<CategoryModel>, call: Call?, response: Response?) {
                // The user may have left and the view be gone.
                view ?: return
                // A null or empty list shows the no-data panel and hides the list. mPageNo is not
                // advanced, and load-more stays off from the start of getCategoryList.
                if (data.list != null && data.list.size > 0) {
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_category).show()
                    view!!.findViewById<LinearLayout>(R.id.no_data).hide()
                    getCategoryListSuccess(data)
                } else {
                    view!!.findViewById<LinearLayout>(R.id.no_data).show()
                    view!!.findViewById<TextView>(R.id.text_no_msg).setText("空空如也")
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_category).hide()
                }
                // Reached in both branches, so the refresh spinner stops whether or not data came
                // back.
                view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_category).isRefreshing = false

            }

            override fun onFinish() {
            }

            override fun onError(call: Call?, response: Response?, e: Exception?) {
                // Load-more is turned back on so the same page can be tried again when the footer
                // is tapped; mPageNo is unchanged.
                categoryRecyclerViewAdapter.setEnableLoadMore(true)
                categoryRecyclerViewAdapter.loadMoreFail()
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_category)?.isRefreshing = false
            }
        })
    }

    private fun getCategoryListSuccess(data: Page<CategoryModel>) {
        if (mPageNo == 1) {
            // Page 1 replaces any rows already shown, which covers both the first load and a
            // refresh.
            categoryRecyclerViewAdapter.setNewData(data.list)
        } else {
            categoryRecyclerViewAdapter.addData(data.list)
        }
        // data.last is compared as the final page number. For example, with last = 3, loading page
        // 3 gives 3 >= 3, so the footer shows the end state and load-more stays off. For page 2,
        // the loading footer is reset instead.
        if (mPageNo >= data.last) {
            categoryRecyclerViewAdapter.setEnableLoadMore(false)
            categoryRecyclerViewAdapter.loadMoreEnd()
        } else {
            categoryRecyclerViewAdapter.setEnableLoadMore(true)
            categoryRecyclerViewAdapter.loadMoreComplete()
        }
        // Advanced only after the data has been applied, so the next load-more asks for the
        // following page. After page 3 in the example above, it holds 4.
        ++mPageNo
    }
}
