/*
 * Shows one status's list of delegation records in a paged, pull-to-refresh RecyclerView and opens
 * a detail screen when a record is tapped. postSignInDelegations sends the current pageNo, a page
 * size of 10 and the status as JSON. On a non-empty success, initView either replaces or appends
 * the adapter data and then advances pageNo. The first load starts when the view is created for
 * the "2001" status, or the first time onVisible runs with the view ready for the other statuses.
 * Swipe refresh and the adapter's load-more listener start the later requests.
 */
package com.pellavio.module.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.pellavio.R
import com.pellavio.base.BaseFragment
import com.pellavio.model.Page
import com.pellavio.module.activity.adapter.SignInDelegationAdapter
import com.pellavio.module.activity.model.SignInDelegationModel
import com.pellavio.network.IOkCallback
import com.pellavio.network.OkGoUtil
import com.pellavio.utils.Utils
import com.pellavio.view.RecycleViewDivider

import okhttp3.Call
import okhttp3.Response

/**
 * Bundle key under which newInstance stores the status and onCreate reads it back.
 */
private const val ARG_PARAM1 = "status"

class SignInDelegationFragment : BaseFragment() {

    private var status: String? = null
    /**
     * isFirstLoad and isPrepared together gate the one-time load in onVisible: isPrepared turns
     * true once the view is inflated, and isFirstLoad once that load has been attempted.
     */
    private var isFirstLoad = false
    private var isPrepared = false
    private lateinit var layoutManager: StaggeredGridLayoutManager
    private val data = ArrayList<SignInDelegationModel>()
    /**
     * Page number of the next request; it starts at 1 and initView increments it after each
     * non-empty response.
     */
    private var pageNo = 1
    private var isLast = false
    private lateinit var adapter: SignInDelegationAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            status = it.getString(ARG_PARAM1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_sign_in_delegation, container, false)
        isPrepared = true
        return view
    }

    override fun onVisible() {
        super.onVisible()
        // isFirstLoad limits this to one load per view. "2001" is skipped here because
        // onViewCreated has already requested it, which would otherwise send a duplicate first
        // request.
        if (isPrepared && isVisible && !isFirstLoad) {
            isFirstLoad = true
            if (Utils.notBlank(status) && !status.equals("2001")) {
                refreshing()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        // With one vertical span the staggered manager lays items out as a single column. Gap
        // handling is turned off, and span assignments are invalidated from the scroll listener
        // below.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        view.findViewById<RecyclerView>(R.id.recycler_view_delegation).layoutManager = layoutManager
        view.findViewById<RecyclerView>(R.id.recycler_view_delegation).addItemDecoration(RecycleViewDivider(mContext,LinearLayoutManager.VERTICAL))
        adapter = SignInDelegationAdapter()
        view.findViewById<RecyclerView>(R.id.recycler_view_delegation).adapter = adapter
        // The load-more listener requests pageNo as it stands, which initView has already moved
        // past the last page it loaded.
        adapter.setOnLoadMoreListener({
            postSignInDelegations()
        },
            view.findViewById(R.id.recycler_view_delegation))
        // Pull-to-refresh goes through refreshing, which restarts from page 1, so the next
        // response replaces the adapter data.
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_delegation)
            .setOnRefreshListener {
                refreshing()
            }
        // The clicked model is passed whole as the "represent" extra, so SignInDelegationModel
        // must be Parcelable or Serializable for putExtra to accept it.
        adapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, _, i ->
            val model = adapter.data[i] as SignInDelegationModel
            val intent = Intent(mContext, RepresentDetailActivity::class.java)
            intent.putExtra("represent", model)
            mContext.startActivity(intent)
        })
        view.findViewById<RecyclerView>(R.id.recycler_view_delegation).addOnScrollListener(object: OnVerticalScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                layoutManager.invalidateSpanAssignments()
            }
        })
        // Starting at page 1 makes the first response replace the adapter data rather than append
        // to it. A new view (the pager may destroy an offscreen page's view) loads again.
        pageNo = 1
        isFirstLoad = false
        // Only the "2001" page loads here, as soon as its view exists; every other status waits
        // for onVisible.
        if (Utils.notBlank(status) && status.equals("2001")) {
            postSignInDelegations()
        }
        // FragmentPagerAdapter sets userVisibleHint on the current page, so the page the user is
        // already looking at runs its visibility load here.
        if (userVisibleHint) onVisible()
    }

    /**
     * 请求数据
     */
    private fun postSignInDelegations() {
        // The dialog shown here is dismissed in the callback's onFinish below.
        showLoadingDialog()
        val map = ArrayMap<String, String?>()
        // Example: after two non-empty pages pageNo is 3, so the body sends pageNo "3", pageSize
        // "10" and this page's status as activityStatus.
        map["pageNo"] = pageNo.toString() + ""
        map["pageSize"] = "10"
        map["activityStatus"] = this.status
        val requestBody = mGson.toJson(map)
        OkGoUtil.getInstance().post(
            "https://api.service.example/app/activity/represent/load/represent/list",
            requestBody,
            mActivity,
            object : IOkCallback<Page<SignInDelegationModel>>() {

                override fun onSuccess(
                    ret: Page<SignInDelegationModel>?,
                    call: Call,
                    response: Response
                ) {
                    // A null page, a null list or an empty list each show the no_data view and
                    // hide the list, whichever page number was requested.
                    if (ret != null && ret.list != null && ret.list.size > 0) {
                        view!!.findViewById<LinearLayout>(R.id.no_data).visibility = View.GONE
                        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_delegation).visibility = View.VISIBLE
                        // Only a non-empty response reaches initView, so pageNo advances only in
                        // that case.
                        initView(ret)
                    } else {
                        view!!.findViewById<LinearLayout>(R.id.no_data).visibility = View.VISIBLE
                        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_delegation).visibility = View.GONE
                    }
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_delegation).isRefreshing = false
                }

                override fun onError(call: Call, response: Response, e: Exception) {
                    // Returns early when the fragment no longer has a view, so a response that
                    // arrives after the view is gone changes nothing.
                    view ?: return
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_delegation).isRefreshing = false
                    // pageNo is left unchanged here, so a repeated load-more asks for the same
                    // page again.
                    adapter.loadMoreFail()
                }

                override fun onFinish() {
                    dismissLoadingDialog()
                }

            })
    }

    /**
     * 显示数据
     */
    private fun initView(data: Page<SignInDelegationModel> ) {
        // Page 1 replaces the adapter contents, and any later page is appended to them.
        if (pageNo == 1) {
            adapter.setNewData(data.list)
        } else {
            adapter.addData(data.list!!)
        }
        // data.last is compared with the page just loaded. Example: with last = 3, pages 1 and 2
        // re-enable load-more and complete it, while page 3 disables it and marks the end.
        if (pageNo >= data.last) {
            adapter.setEnableLoadMore(false)
            adapter.loadMoreEnd()
        } else {
            adapter.setEnableLoadMore(true)
            adapter.loadMoreComplete()
        }
        // Incremented after the comparison, so the next request asks for the following page.
        pageNo++
    }

    private fun refreshing() {
        isLast = false
        if (data.size > 0) {
            data.clear()
        }
        pageNo = 1
        postSignInDelegations()
    }

    abstract inner class OnVerticalScrollListener : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // The checks run in order, so a list that cannot scroll in either direction reports
            // top, and a scroll direction is reported only between the two ends.
            if (!recyclerView.canScrollVertically(-1)) {
                onScrolledToTop()
            } else if (!recyclerView.canScrollVertically(1)) {
                onScrolledToBottom()
            } else if (dy < 0) {
                onScrolledUp()
            } else if (dy > 0) {
                onScrolledDown()
            }
        }

        fun onScrolledUp() {

        }

        fun onScrolledDown() {

        }

        fun onScrolledToTop() {

        }

        fun onScrolledToBottom() {
            // Requests the page held in pageNo only while isLast is true; refreshing sets isLast
            // back to false.
            if (isLast) {
                postSignInDelegations()
            }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(param1: String) =
            SignInDelegationFragment().apply {
                // Keeping the status in arguments rather than in a field lets the framework
                // restore it when it recreates the fragment.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                }
            }
    }
}
