/*
 * Shows the master-talk results of the current search as a paged list with pull-to-refresh and
 * load-more. onViewCreated builds the presenters, adapter and scroll listener, then requests the
 * first page. Refresh, load-more and getRestrictDataList all go through getMasterTalkList, which
 * reads the search text from the host SearchResultActivity each time. mPageNo and the scroll
 * listener's last-page and loading flags are the state these paths share: a reset sets mPageNo to
 * 1 and clears the last-page flag before fetching.
 */
package com.pellavio.module.search

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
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

@SuppressLint("ValidFragment")
class MasterSearchFragment : BaseFragment() {

    /**
     * Page to request next; it only advances after a successful page that is not the last.
     */
    private var mPageNo = 1

    /**
     * Refreshed from the host activity on every request, so a changed search text applies to the
     * next page fetched.
     */
    private lateinit var param: String

    private lateinit var masterPresenter: MasterPresenter
    private lateinit var likePresenter: LikePresenter

    private lateinit var masterTalkListAdapter: MasterTalkListAdapter

    private lateinit var baseListOnScrollListener: BaseListOnScrollListener

    /**
     * Restarts from page 1 with an emptied list and the last-page flag cleared, then fetches.
     */
    fun getRestrictDataList() {
        mPageNo = 1
        baseListOnScrollListener.setLastPage(false)
        if (masterTalkListAdapter.list != null) {
            if (masterTalkListAdapter.list.size>0) {
                masterTalkListAdapter.list.clear()
                masterTalkListAdapter.notifyDataSetChanged()
            }
        }
        getMasterTalkList()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_master_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        masterPresenter = MasterPresenter(mActivity)
        likePresenter = LikePresenter(mActivity)

        // Pull-to-refresh restarts at page 1 but keeps the old rows until page 1 replaces them in
        // getMasterTalkListSuccess.
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            mPageNo = 1
            baseListOnScrollListener.setLastPage(false)
            getMasterTalkList()
        }

        // Built after the presenters because the adapter takes likePresenter.
        masterTalkListAdapter = MasterTalkListAdapter(mContext, likePresenter)

        baseListOnScrollListener = object : BaseListOnScrollListener() {
            override fun onLoadMore() {
                Log.d(TAG, "onLoadMore: ")
                getMasterTalkList()
            }
        }

        view.findViewById<ListView>(R.id.list_view_master_talk).setOnScrollListener(baseListOnScrollListener)
        view.findViewById<ListView>(R.id.list_view_master_talk).adapter = masterTalkListAdapter

        // A new view (the pager made this page again) starts with an empty list, so from page 1.
        mPageNo = 1
        getMasterTalkList()
    }

    private fun getMasterTalkList () {
        // Expects the host activity to be a SearchResultActivity.
        param = (activity as SearchResultActivity).searchContent

        masterPresenter.getVideoQueryList(param, "masterTalk", mPageNo, object : IOkCallback<Page<MasterTalkModel>> () {
            override fun onSuccess(data: Page<MasterTalkModel>, call: Call?, response: Response?) {
                // A response that arrives after the view is destroyed is dropped, since every
                // branch touches views.
                view ?: return
                // A null or empty list, on any page, shows the no-data layout in place of the list
                // and clears both indicators without changing mPageNo.
                if(data.list != null && data.list.size > 0){
                    view!!.findViewById<ListView>(R.id.list_view_master_talk).show()
                    view!!.findViewById<LinearLayout>(R.id.no_data).hide()

                    getMasterTalkListSuccess(data)
                }else{
                    view!!.findViewById<LinearLayout>(R.id.no_data).show()
                    view!!.findViewById<ListView>(R.id.list_view_master_talk).hide()
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                    baseListOnScrollListener.setLoading(false)
                }
            }

            // mPageNo is left as it is, so the next refresh or load-more asks for the same page
            // again.
            override fun onError(call: Call?, response: Response?, e: Exception?) {
                val view = view ?: return
                view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
                baseListOnScrollListener.setLoading(false)
            }

            override fun onFinish() {

            }

        })

    }

    private fun getMasterTalkListSuccess (data: Page<MasterTalkModel>) {
        // Page 1 replaces the adapter's list; later pages are appended.
        if (mPageNo == 1 ) {
            masterTalkListAdapter.list = data.list
        } else {
            masterTalkListAdapter.addList(data.list)
        }
        masterTalkListAdapter.notifyDataSetChanged()
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        baseListOnScrollListener.setLoading(false)

        // Example with data.last = 3: pages 1 and 2 leave mPageNo at 2 and then 3, and page 3 sets
        // the last-page flag with mPageNo staying at 3.
        if (mPageNo >= data.last) {
            baseListOnScrollListener.setLastPage(true)
        } else {
            mPageNo++
        }
    }

}
