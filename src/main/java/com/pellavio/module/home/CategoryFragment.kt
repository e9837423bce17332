/*
 * Shows a paged two-column grid of videos for one tag and type, fetched through CategoryPresenter,
 * and opens the player for a tapped item. onViewCreated builds the adapter, wires the refresh,
 * load-more and click handlers, and fires the first request. getCategoryList sends the current
 * mPageNo. On a non-empty page, getCategoryListSuccess replaces or appends the data, sets the
 * load-more state against data.last and advances mPageNo. Pull-to-refresh resets mPageNo to 1 so
 * the next result replaces the list, and an empty result hides the list and shows the no-data view
 * instead.
 */
package com.pellavio.module.home

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garrirel.pos.cimenpos.common.hide
import com.garrirel.pos.cimenpos.common.show
import com.pellavio.R
import com.pellavio.base.BaseFragment
import com.pellavio.model.CategoryModel
import com.pellavio.model.Page
import com.pellavio.module.home.adapter.CategoryRecyclerViewAdapter
import com.pellavio.module.home.mvp.CategoryPresenter
import com.pellavio.module.video.AliyunPlayerSkinActivity
import com.pellavio.network.IOkCallback

import kotlinx.android.synthetic.main.fragment_category.view.*

import okhttp3.Call
import okhttp3.Response

class CategoryFragment : BaseFragment {

    private lateinit var categoryPresenter: CategoryPresenter
    private lateinit var categoryRecyclerViewAdapter: CategoryRecyclerViewAdapter

    var tagId: String? = ""
    var type: String? = ""
    /**
     * Next page to request; it starts at 1, grows only after a non-empty page is applied, and is
     * reset to 1 by refresh.
     */
    private var mPageNo = 1
    private var isMember = false

    /**
     * With this constructor the fields keep their defaults until onCreate reads them back from
     * arguments.
     */
    constructor()

    @SuppressLint("ValidFragment")
    constructor(tagId: String, type: String, isMember: Boolean) : super() {
        this.type = type
        this.tagId = tagId
        this.isMember = isMember
        // Kept in the arguments too, so a fragment the system re-creates keeps them.
        arguments = Bundle().apply { putString("tagId", tagId); putString("type", type); putBoolean("isMember", isMember) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the values the three-argument constructor stored; getString gives null for a
        // missing key, which the nullable tagId and type accept.
        arguments?.let { tagId = it.getString("tagId"); type = it.getString("type"); isMember = it.getBoolean("isMember") }
        // The presenter must exist before onViewCreated calls getCategoryList, which uses it.
        categoryPresenter = CategoryPresenter(mActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().recycler_view_video.layoutManager = GridLayoutManager(mContext, 2)
        categoryRecyclerViewAdapter = CategoryRecyclerViewAdapter()
        // Load-more is switched off at once so another scroll to the end cannot start a second
        // request before this one returns; success or error switches it back on.
        categoryRecyclerViewAdapter.setOnLoadMoreListener({
            categoryRecyclerViewAdapter.setEnableLoadMore(false)
            getCategoryList()
        }, requireView().recycler_view_video)
        // The first request uses mPageNo 1, so its result replaces the adapter data.
        getCategoryList()

        requireView().swipe_refresh_category.setOnRefreshListener {
            refreshing()
        }

        categoryRecyclerViewAdapter.setOnItemClickListener { adapter, view, position ->
            val videoBean = categoryRecyclerViewAdapter.data[position]

            val intent = Intent(mContext, AliyunPlayerSkinActivity::class.java)
            intent.putExtra("videoId", videoBean.videoId)
            intent.putExtra("playType", "video")
            mContext.startActivity(intent)
        }

        categoryRecyclerViewAdapter.setFooterViewAsFlow(false)
        requireView().recycler_view_video.adapter = categoryRecyclerViewAdapter
    }

    private fun refreshing() {
        // Only the counter is reset; the old items stay until the page-1 result arrives and
        // setNewData replaces them.
        mPageNo = 1
        getCategoryList()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // categoryRecyclerViewAdapter is lateinit and set in onViewCreated, so the view check
        // keeps this from reading it before then.
        if (isVisibleToUser && view?.recycler_view_video != null) {
            if (categoryRecyclerViewAdapter.data != null) {
                categoryRecyclerViewAdapter.data.size
            }
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    private fun getCategoryList() {
        categoryRecyclerViewAdapter.setEnableLoadMore(false)
        categoryPresenter.getDanceTagVideoList(tagId, type, mPageNo, isMember, object : IOkCallback<Page<CategoryModel>>() {
            override fun onSuccess(data: Page<CategoryModel>, call: Call?, response: Response?) {
                // The user may have left and the view be gone.
                view ?: return
                // A null or empty list counts as no data: mPageNo is not advanced and load-more
                // stays off from the call above.
                if (data.list != null && data.list.isNotEmpty()) {
                    requireView().swipe_refresh_category.show()
                    requireView().no_data.hide()
                    getCategoryListSuccess(data)
                } else {
                    requireView().no_data.show()
                    requireView().text_no_msg.text = "空空如也"
                    requireView().swipe_refresh_category.hide()
                }
                // Runs in both branches so the refresh spinner always stops after a successful
                // response.
                requireView().swipe_refresh_category.isRefreshing = false
            }

            override fun onError(call: Call?, response: Response?, e: Exception?) {
                // mPageNo is unchanged on error, so a retry through load-more asks for the same
                // page again.
                categoryRecyclerViewAdapter.setEnableLoadMore(true)
                categoryRecyclerViewAdapter.loadMoreFail()
                view?.swipe_refresh_category?.isRefreshing = false
            }

            override fun onFinish() {}
        })
    }

    private fun getCategoryListSuccess(data: Page<CategoryModel>) {
        // Page 1 means a first load or a refresh, so it replaces the data; later pages append.
        if (mPageNo == 1) {
            categoryRecyclerViewAdapter.setNewData(data.list)
        } else {
            categoryRecyclerViewAdapter.addData(data.list)
        }
        // With last 3, page 3 ends load-more, while page 2 keeps it on and reports the load
        // complete.
        if (mPageNo >= data.last) {
            categoryRecyclerViewAdapter.setEnableLoadMore(false)
            categoryRecyclerViewAdapter.loadMoreEnd()
        } else {
            categoryRecyclerViewAdapter.setEnableLoadMore(true)
            categoryRecyclerViewAdapter.loadMoreComplete()
        }
        // Advanced only after the page is applied, so the next request asks for the following
        // page.
        mPageNo++
    }
}
