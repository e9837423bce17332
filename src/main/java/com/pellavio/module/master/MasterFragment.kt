/*
 * Shows a paged list of talks that reloads from page 1 on pull-to-refresh and appends later pages
 * when the scroll listener asks for more. onViewCreated wires the presenters, adapter and
 * listener, then fetches the first page. getMasterTalkList sends mPageNo to MasterPresenter, and
 * its callback either fills the list through getMasterTalkListSuccess or shows the no-data view.
 * mPageNo is the shared state: refresh sets it to 1 and each non-empty page advances it.
 */
package com.pellavio.module.master

import android.app.Activity
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.garrirel.pos.cimenpos.common.hide
import com.garrirel.pos.cimenpos.common.show
import com.pellavio.R
import com.pellavio.base.BaseFragment
import com.pellavio.base.BaseListOnScrollListener
import com.pellavio.model.MasterTalkModel
import com.pellavio.model.Page
import com.pellavio.module.master.adapter.MasterTalkListAdapter
import com.pellavio.module.master.mvp.LikePresenter
import com.pellavio.module.master.mvp.MasterPresenter
import com.pellavio.network.IOkCallback

import okhttp3.Call
import okhttp3.Response

class MasterFragment : BaseFragment() {
    private lateinit var masterTalkListAdapter: MasterTalkListAdapter
    private lateinit var baseListOnScrollListener: BaseListOnScrollListener
    private lateinit var masterPresenter: MasterPresenter
    private lateinit var likePresenter: LikePresenter
    /**
     * Next page to request; only a successful non-empty load increments it, so a failed load asks
     * for the same page again.
     */
    private var mPageNo = 1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_master, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        masterPresenter = MasterPresenter(mActivity as Activity)
        likePresenter = LikePresenter(mActivity as Activity)
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            // Resetting before the fetch makes the success path replace the adapter contents
            // instead of appending.
            mPageNo = 1
            getMasterTalkList()
        }
        masterTalkListAdapter = MasterTalkListAdapter(mContext, likePresenter)
        baseListOnScrollListener = object : BaseListOnScrollListener() {
            override fun onLoadMore() {
                Log.d(TAG, "onLoadMore: ")
                // No page change here, because the previous success already advanced mPageNo.
                getMasterTalkList()
            }
        }
        this.view!!.findViewById<ListView>(R.id.list_view_master_talk).setOnScrollListener(baseListOnScrollListener)
        this.view!!.findViewById<ListView>(R.id.list_view_master_talk).adapter=masterTalkListAdapter

        getMasterTalkList()
    }

    private fun getMasterTalkList() {
        masterPresenter.getMasterTalkList(mPageNo, object :
            IOkCallback<Page<MasterTalkModel>>() {
            override fun onSuccess(data: Page<MasterTalkModel>, call: Call?, response: Response?) {
                // A null or empty list shows the no-data message instead of the list and leaves
                // mPageNo unchanged.
                if (data.list != null && data.list.size > 0) {
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).show()
                    view!!.findViewById<LinearLayout>(R.id.no_data).hide()
                    getMasterTalkListSuccess(data)
                } else {
                    view!!.findViewById<LinearLayout>(R.id.no_data).show()
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).hide()
                    view!!.findViewById<TextView>(R.id.text_no_msg).text = "空空如也"
                }
            }

            override fun onError(call: Call?, response: Response?, e: Exception?) {
                // Cleared before the view check so the listener stops being marked as loading even
                // if the view is gone.
                baseListOnScrollListener.setLoading(false)
                // The view can already be destroyed when the error arrives, so return rather than
                // touch it.
                val view = view ?: return
                view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
            }

            override fun onFinish() {
            }
        })
    }

    private fun getMasterTalkListSuccess(data: Page<MasterTalkModel>) {
        // Page 1 replaces the adapter contents; any later page is appended to them.
        if (mPageNo == 1) {
            masterTalkListAdapter.setList(data.list)
        } else {
            masterTalkListAdapter.addList(data.list)
        }
        masterTalkListAdapter.notifyDataSetChanged()
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing=false
        baseListOnScrollListener.setLoading(false)
        // data.last is treated as the final page number: with mPageNo 3 and last 3 the listener is
        // told it reached the end, with last 5 it is not.
        baseListOnScrollListener.setLastPage(mPageNo >= data.last)
        // Incremented after the check so the comparison uses the page just loaded.
        mPageNo++

    }
}
