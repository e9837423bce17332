/*
 * Shows a paged two-column grid of videos for one tag and type, and opens the player on a tap.
 * Each page is fetched through CategoryPresenter.getDanceTagVideoList, and the callback either
 * shows the no-data view or hands the page to getCategoryListSuccess. The first page replaces the
 * adapter's data and later pages are appended. mPageNo is the page the next request asks for, and
 * it is shared by pull-to-refresh, load-more and the success handler. The presenter is created in
 * onCreate, so it exists before onViewCreated starts the first load.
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

class TeachingF : BaseFragment {
    private lateinit var categoryRecyclerViewAdapter: CategoryRecyclerViewAdapter
    /**
     * Next page to request, starting at 1. Only getCategoryListSuccess advances it, and refreshing
     * resets it.
     */
    private var mPageNo = 1
    /**
     * Nullable because onCreate replaces it with Bundle.getString, which returns null for a
     * missing key.
     */
    var tagId: String? = ""
    var type: String? = ""
    private lateinit var categoryPresenter: CategoryPresenter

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
        // With no arguments, as after the no-argument constructor, tagId and type keep their
        // empty-string defaults.
        arguments?.let { tagId = it.getString("tagId"); type = it.getString("type") }
        categoryPresenter = CategoryPresenter(mActivity)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_teaching, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view_teaching)
        mRecyclerView.layoutManager = GridLayoutManager(mContext, 2)
        categoryRecyclerViewAdapter = CategoryRecyclerViewAdapter()
        categoryRecyclerViewAdapter.setOnLoadMoreListener(object :
            BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                categoryRecyclerViewAdapter.setEnableLoadMore(false)
                // Asks for mPageNo, which the last successful page already advanced.
                getCategoryList()
            }
        }, mRecyclerView)
        // The first request starts before the adapter is attached at the bottom of this method;
        // the reply arrives later through the callback.
        getCategoryList()
        val mSwipeRefreshLayout =
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_teaching)
        mSwipeRefreshLayout.setOnRefreshListener { refreshing() }
        categoryRecyclerViewAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                val categoryModel =
                    categoryRecyclerViewAdapter.data[position]
                val intent =
                    Intent(mContext, AliyunPlayerSkinActivity::class.java).apply {
                        putExtra("videoId", categoryModel.videoId)
                        putExtra("playType", "video")
                    }
                mContext.startActivity(intent)
            }
        categoryRecyclerViewAdapter.setFooterViewAsFlow(false)
        mRecyclerView.adapter = categoryRecyclerViewAdapter
    }

    private fun refreshing() {
        // Going back to page 1 makes the next success replace the list instead of appending to it.
        mPageNo = 1
        getCategoryList()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser && view?.findViewById<RecyclerView>(R.id.recycler_view_teaching) != null) {
            if (categoryRecyclerViewAdapter.data != null && categoryRecyclerViewAdapter.data.size != 0) {
            }
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    private fun getCategoryList() {
        //在结果没有返回之前 不允许点击loadMore
        categoryRecyclerViewAdapter.setEnableLoadMore(false)
        categoryPresenter.getDanceTagVideoList(
            tagId,
            type,
            mPageNo,
            object : IOkCallback<Page<CategoryModel>>() {
                override fun onSuccess(
                    data: Page<CategoryModel>,
                    call: Call?,
                    response: Response?
                ) {
                    // The user may have left and the view be gone.
                    view ?: return
                    // Any empty page, first or later, takes the else branch.
                    // getCategoryListSuccess is then not called, so mPageNo does not advance and
                    // load-more stays disabled from the start of getCategoryList.
                    if (data.list != null && data.list.size > 0) {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_teaching)
                            .show()
                        requireView().findViewById<LinearLayout>(R.id.no_data).hide()

                        getCategoryListSuccess(data)
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.no_data).show()
                        // The adapter's old items are not cleared here; the swipe layout that
                        // holds them is hidden instead.
                        requireView().findViewById<TextView>(R.id.text_no_msg).text = "空空如也"
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_teaching)
                            .hide()
                    }
                    // This runs on success whether or not the page had items; onError stops the
                    // refresh indicator too.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_teaching).isRefreshing =
                        false

                }

                override fun onError(call: Call?, response: Response?, e: Exception?) {
                    // mPageNo is left unchanged, so tapping the footer asks for the same page
                    // again.
                    categoryRecyclerViewAdapter.setEnableLoadMore(true)
                    categoryRecyclerViewAdapter.loadMoreFail()
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_teaching)?.isRefreshing = false
                }

                override fun onFinish() {

                }


            })
    }

    private fun getCategoryListSuccess(data: Page<CategoryModel>) {
        // This is a full replace on page 1, which covers both the first load and a
        // pull-to-refresh.
        if (mPageNo == 1) {
            categoryRecyclerViewAdapter.setNewData(data.list)
        } else {
            categoryRecyclerViewAdapter.addData(data.list)
        }
        // data.last is treated as the number of the final page. For example, with last = 3, page 2
        // leaves mPageNo at 3 with load-more open, and page 3 meets 3 >= 3 and ends paging.
        if (mPageNo >= data.last) {
            //数据全部加载完毕
            categoryRecyclerViewAdapter.setEnableLoadMore(false)
            categoryRecyclerViewAdapter.loadMoreEnd()
        } else {
            //成功获取更多数据
            categoryRecyclerViewAdapter.setEnableLoadMore(true)
            categoryRecyclerViewAdapter.loadMoreComplete()
        }
        // This runs after both branches, so once paging has ended mPageNo is one past last, and
        // only a refresh lowers it.
        mPageNo++
    }
}
