/*
 * Lists video search results of one type for the activity's current query, a page at a time. The
 * type passed in is stored in the arguments, so a fragment the system re-creates reads it back in
 * onCreate. Pull-to-refresh, scrolling to the end (onLoadMore), a new view and getRestrictDataList
 * each set mPageNo and call getVideoList. getVideoList reads searchContent from
 * SearchResultActivity and asks MasterPresenter for that page. Its callback replaces the list on
 * page 1 or appends on later pages, then resets the refresh spinner and the scroll listener's
 * isLoading flag and sets isLastPage once the final page is reached.
 */
package com.pellavio.module.search

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.garrirel.pos.cimenpos.common.hide
import com.garrirel.pos.cimenpos.common.show
import com.pellavio.R
import com.pellavio.base.BaseFragment
import com.pellavio.base.BaseListOnScrollListener
import com.pellavio.model.Page
import com.pellavio.model.VideoSearchModel
import com.pellavio.module.master.mvp.MasterPresenter
import com.pellavio.module.search.adapter.VideoSearchListAdapter
import com.pellavio.network.IOkCallback

import kotlinx.android.synthetic.main.fragment_video_search_list.*
import okhttp3.Call
import okhttp3.Response

@SuppressLint("ValidFragment")
/**
 * 视频搜索结果列表
 */

class VideoSearchListFragment @SuppressLint("ValidFragment") constructor(type: String) : BaseFragment() {

    /**
     * Used by the system when it recreates the fragment; onCreate takes the type back from the
     * arguments.
     */
    constructor() : this("")

    private lateinit var videoSearchListAdapter: VideoSearchListAdapter
    private lateinit var masterPresenter: MasterPresenter
    private lateinit var searchContent: String
    /**
     * 1-based number of the page last requested: onLoadMore adds one, refresh, a new view and
     * getRestrictDataList set it to 1, and a failed load-more takes one back.
     */
    private var mPageNo = 1
    private lateinit var baseListOnScrollListener: BaseListOnScrollListener
    private lateinit var type: String

    /**
     * The type is also written to the arguments so it survives re-creation.
     */
    init {
        this.type = type
        arguments = Bundle().apply { putString("type", type) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On re-creation the system builds the fragment with the no-argument constructor and then
        // restores its saved arguments, so the type read here is the original one rather than "".
        type = arguments!!.getString("type")!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_search_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        masterPresenter = MasterPresenter(mActivity)
        // 为SwipeRefreshLayout设置监听事件
        swipe_refresh_layout.setOnRefreshListener {
            mPageNo = 1
            baseListOnScrollListener.setLastPage(false)
            getVideoList()
        }

        videoSearchListAdapter = VideoSearchListAdapter(mContext)
        baseListOnScrollListener = object : BaseListOnScrollListener() {
            override fun onLoadMore() {
                Log.d(TAG, "onLoadMore: ")
                // Advances before the request: after page 2 has loaded, reaching the end asks for
                // page 3.
                mPageNo++
                getVideoList()
            }
        }

        list_view_video_search.setOnScrollListener(baseListOnScrollListener)
        list_view_video_search.adapter = videoSearchListAdapter
        // A new view (the pager made this page again) starts with an empty list, so from page 1.
        mPageNo = 1
        getVideoList()
    }

    /**
     * 重新加载搜索数据
     */
    fun  getRestrictDataList(){
        // Only valid after onViewCreated, since the adapter and scroll listener are set up there;
        // reLoadFragView checks for a view first.
        mPageNo =1
        baseListOnScrollListener.setLastPage(false)
        // Old rows are cleared at once so results of the previous query are not shown while the
        // new ones load.
        if (videoSearchListAdapter.getList() != null) {
            if (videoSearchListAdapter.getList().size > 0) {
                videoSearchListAdapter.getList().clear()
                videoSearchListAdapter.notifyDataSetChanged()
            }
        }
        getVideoList()
    }

    private fun getVideoList() {
        // Read on every call, so each load uses the activity's latest query; the host must be a
        // SearchResultActivity for the cast.
        searchContent = (activity as SearchResultActivity).searchContent
        masterPresenter.getVideoQueryList(searchContent, type, mPageNo, object : IOkCallback<Page<VideoSearchModel>>() {
            override fun onSuccess(data: Page<VideoSearchModel>, call: Call?, response: Response?) {
                // A response that arrives after the view is gone is ignored, as the list and
                // spinner views no longer exist.
                view ?: return
                if (data.list!=null&&data.list.size>0){
                    list_view_video_search.show()
                    no_data.hide()
                    getVideoListSuccess(data)
                }else{
                    // With no rows, the adapter is left untouched and only the spinner and loading
                    // flags are cleared.
                    no_data.show()
                    list_view_video_search.hide()
                    swipe_refresh_layout.isRefreshing = false
                    baseListOnScrollListener.isLoading = false
                }
            }

            // Example: a load-more for page 3 fails, mPageNo drops back to 2, and the next
            // onLoadMore asks for page 3 again.
            override fun onError(call: Call?, response: Response?, e: Exception?) {
                view ?: return
                // The failed page is asked for again by the next load-more.
                if (mPageNo > 1 && baseListOnScrollListener.isLoading) mPageNo--
                swipe_refresh_layout.isRefreshing = false
                baseListOnScrollListener.isLoading = false
            }

            override fun onFinish() {
            }
        })
    }

    private fun getVideoListSuccess(videoList: Page<VideoSearchModel>) {
        // Page 1 replaces the adapter's rows; later pages are appended to them.
        if(mPageNo==1){
            videoSearchListAdapter.setList(videoList.list)
        }else{
            videoSearchListAdapter.addList(videoList.list)
        }

        videoSearchListAdapter.notifyDataSetChanged()

        swipe_refresh_layout.isRefreshing = false
        baseListOnScrollListener.isLoading = false

        // the next page number is advanced in onLoadMore
        if (mPageNo >= videoList.last) {
            baseListOnScrollListener.isLastPage = true
        }
    }
}
