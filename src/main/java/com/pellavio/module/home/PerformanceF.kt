/*
 * Shows a two-column grid of videos for one tag and type, with pull-to-refresh, load-more paging
 * and an empty-data panel. getCategoryList asks CategoryPresenter for page mPageNo. On a non-empty
 * reply, page 1 replaces the adapter's data and later pages are appended; load-more is turned on
 * again only while more pages remain, and mPageNo then moves forward. refreshing sets mPageNo back
 * to 1, so the next reply replaces the list. onCreate restores tagId and type and builds the
 * presenter, so it must run before onViewCreated sends the first request.
 */
package com.pellavio.module.home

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

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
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

class PerformanceF : BaseFragment {
    private lateinit var categoryPresenter: CategoryPresenter
    private lateinit var categoryRecyclerViewAdapter: CategoryRecyclerViewAdapter
    var tagId: String? = ""
    var type: String? = ""
    /**
     * The 1-based page that the next request asks for; it only changes in getCategoryListSuccess
     * and refreshing.
     */
    private var mPageNo: Int = 1

    constructor()

    @SuppressLint("ValidFragment")
    constructor(tagId: String, type: String) {
        this.type = type
        this.tagId = tagId
        // Kept in the arguments too, so a fragment the system re-creates keeps them.
        arguments = Bundle().apply { putString("tagId", tagId); putString("type", type) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { tagId = it.getString("tagId"); type = it.getString("type") }

        // Built here so it exists before onViewCreated calls getCategoryList.
        categoryPresenter = CategoryPresenter(mActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_performance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recycler_view_performance).layoutManager = GridLayoutManager(mContext, 2)

        // Must be set before getCategoryList runs, because that method calls the adapter at once;
        // the lateinit field would throw otherwise.
        categoryRecyclerViewAdapter = CategoryRecyclerViewAdapter()
        categoryRecyclerViewAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Turns load-more off while the request is running, so scrolling cannot trigger a
                // second request for the same page.
                categoryRecyclerViewAdapter.setEnableLoadMore(false)
                getCategoryList()
            }
        }, requireView().findViewById<RecyclerView>(R.id.recycler_view_performance))

        // First request, for page 1, since mPageNo starts at 1.
        getCategoryList()

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_performance).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refreshing()
            }
        })
        categoryRecyclerViewAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The position indexes the adapter's current data, which holds every page loaded
                // so far.
                val categoryModel = categoryRecyclerViewAdapter.data[position]
                val intent = Intent(mContext, AliyunPlayerSkinActivity::class.java)
                intent.putExtra("videoId", categoryModel.videoId)
                intent.putExtra("playType", "video")
                mContext.startActivity(intent)
            }
        })

        categoryRecyclerViewAdapter.setFooterViewAsFlow(false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_performance).adapter = categoryRecyclerViewAdapter
    }

    private fun refreshing() {
        // With mPageNo at 1, a successful reply goes through setNewData and replaces the old rows.
        mPageNo = 1

        getCategoryList()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            // The hint may arrive before the view has been created
            if (view?.findViewById<RecyclerView>(R.id.recycler_view_performance) != null) {
                if (categoryRecyclerViewAdapter.data != null) {
                    if (categoryRecyclerViewAdapter.data.size != 0) {
                    }
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    private fun getCategoryList() {
        // Stays off unless getCategoryListSuccess or onError turns it back on.
        categoryRecyclerViewAdapter.setEnableLoadMore(false)

        categoryPresenter.getDanceTagVideoList(tagId, type, mPageNo, object : IOkCallback<Page<CategoryModel>>() {
            override fun onSuccess(data: Page<CategoryModel>, call: Call?, response: Response?) {
                // The user may have left and the view be gone.
                view ?: return
                // A null or empty page shows the no-data panel and hides the grid. mPageNo does
                // not move, and load-more stays off from the start of this method.
                if (data.list != null && data.list.size > 0) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_performance).show()
                    requireView().findViewById<LinearLayout>(R.id.no_data).hide()

                    getCategoryListSuccess(data)
                } else {
                    requireView().findViewById<LinearLayout>(R.id.no_data).show()

                    requireView().findViewById<TextView>(R.id.text_no_msg).text = "空空如也"

                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_performance).hide()
                }
                // Stops the pull-to-refresh spinner in both branches.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_performance).isRefreshing = false
            }

            override fun onError(call: Call?, response: Response?, e: Exception?) {
                // Load-more is switched back on with mPageNo unchanged, so tapping the footer
                // retries the same page.
                categoryRecyclerViewAdapter.setEnableLoadMore(true)
                categoryRecyclerViewAdapter.loadMoreFail()
                // Uses ?. because the view may be gone by now; the adapter calls above run either
                // way.
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_performance)?.isRefreshing = false
            }

            override fun onFinish() {

            }
        })
    }

    /**
     * Example: with last 3, loading page 2 turns load-more on again and moves mPageNo to 3;
     * loading page 3 then ends loading, and mPageNo becomes 4.
     */
    private fun getCategoryListSuccess(data: Page<CategoryModel>) {
        if (mPageNo == 1) {
            categoryRecyclerViewAdapter.setNewData(data.list)
        } else {
            categoryRecyclerViewAdapter.addData(data.list)
        }

        // data.last is compared with the page just loaded, so it is treated as the number of the
        // final page.
        if (mPageNo >= data.last) {
            categoryRecyclerViewAdapter.setEnableLoadMore(false)
            categoryRecyclerViewAdapter.loadMoreEnd()
        } else {
            categoryRecyclerViewAdapter.setEnableLoadMore(true)
            categoryRecyclerViewAdapter.loadMoreComplete()
        }

        // Only moves forward after a successful, non-empty reply, so a failed request asks for the
        // same page again.
        mPageNo++
    }
}
