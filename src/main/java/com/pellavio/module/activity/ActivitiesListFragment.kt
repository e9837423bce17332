/*
 * Shows one paged list of activities, filtered by the type string given to newInstance, in a
 * RecyclerView with pull-to-refresh and load-more. postActivityList posts pageNo, a page size of
 * 10 and the type as JSON, and on a non-empty result initView replaces or appends rows and
 * advances pageNo, while a null or empty result shows the no_data view. "COMPETITION" fetches its
 * first page once the view is created, while "TRAIN_CAMP" waits until onVisible first finds the
 * fragment prepared and visible. pageNo is the shared cursor: refreshing resets it to 1 and each
 * non-empty response moves it forward.
 */
package com.pellavio.module.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.pellavio.R
import com.pellavio.base.BaseFragment
import com.pellavio.model.Page
import com.pellavio.module.activity.adapter.ActivityAdapter
import com.pellavio.module.activity.model.ActivityModel
import com.pellavio.network.IOkCallback
import com.pellavio.network.OkGoUtil
import com.pellavio.utils.Utils
import com.pellavio.view.RecycleViewDivider
import kotlinx.android.synthetic.main.fragment_activities_list.*
import okhttp3.Call
import okhttp3.Response

private const val ARG_PARAM1 = "type"

/**
 * 赛事列表fragment
 */
class ActivitiesListFragment : BaseFragment() {
    /**
     * Read from the arguments in onCreate, and null if none were set, in which case neither
     * automatic first load runs.
     */
    private var type: String? = null
    /**
     * Next page to request; 1 means the response replaces the list instead of being appended.
     */
    private var pageNo = 1
    private lateinit var activityAdapter: ActivityAdapter
    private lateinit var layoutManager: StaggeredGridLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getString(ARG_PARAM1)

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_activities_list, container, false)
        // Marks the layout as inflated so onVisible never loads before the views exist.
        isPrepared = true
        return view
    }

    private var isPrepared = false
    private var isFirstLoad = false

    override fun onVisible() {
        super.onVisible()
        if (isPrepared && isVisible) {
            // isFirstLoad is set before loading, so later visibility changes never trigger a
            // second automatic load.
            if (!isFirstLoad) {
                isFirstLoad = true
                if (Utils.notBlank(type) && type.equals("TRAIN_CAMP")) {
                    refreshing()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A single-column vertical staggered grid behaves as a plain vertical list.
        layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recycler_view_activity.layoutManager = layoutManager
        recycler_view_activity.addItemDecoration(RecycleViewDivider(mContext, LinearLayout.VERTICAL))
        activityAdapter = ActivityAdapter()
        // Load-more requests the current pageNo, which initView already advanced past the last
        // page shown.
        activityAdapter.setOnLoadMoreListener({
            postActivityList()
        }, recycler_view_activity)
        swipe_refresh_activity.setOnRefreshListener {
            refreshing()
        }
        activityAdapter.setOnItemClickListener { _, _, i ->
            val activityModel = activityAdapter.data[i]
            val intent = Intent(mContext, ActivityDetailActivity::class.java)
            intent.putExtra("activityId", activityModel.activityId)
            mContext.startActivity(intent)
        }
        activityAdapter.setFooterViewAsFlow(false)
        recycler_view_activity.adapter = activityAdapter
        if (Utils.notBlank(type) && type == "COMPETITION") {
            postActivityList()
        }
    }

    private fun postActivityList() {
        val params: MutableMap<String, String?> = ArrayMap()
        // For example pageNo 3 is sent as "3".
        params["pageNo"] = pageNo.toString() + ""
        params["pageSize"] = "10"
        params["activityType"] = type
        val json = mGson.toJson(params)

        OkGoUtil.getInstance().post("https://api.sample-app.example/app/activity/query/page", json, mActivity, object : IOkCallback<Page<ActivityModel>>() {
            override fun onSuccess(obj: Page<ActivityModel>?, call: Call, response: Response) {
                if (obj != null && obj.list.size > 0) {
                    no_data.visibility = View.GONE
                    swipe_refresh_activity.visibility = View.VISIBLE
                    initView(obj)
                } else {
                    no_data.visibility = View.VISIBLE
                    swipe_refresh_activity.visibility = View.GONE
                }
                swipe_refresh_activity.isRefreshing = false
            }

            override fun onFinish() {
                dismissLoadingDialog()
            }

            override fun onError(call: Call, response: Response, e: Exception) {
                // The request can finish after the fragment's view is gone, so this returns before
                // touching any view.
                view ?: return
                swipe_refresh_activity.isRefreshing = false
                activityAdapter.loadMoreFail()
            }
        })
    }

    private fun initView(data: Page<ActivityModel>?) {
        // Only page 1 replaces the data, so a refresh drops all earlier rows.
        if (pageNo == 1) {
            activityAdapter.setNewData(data!!.list)
        } else {
            activityAdapter.addData(data!!.list)
        }
        // With last = 3, loading page 2 keeps load-more on and pageNo becomes 3, while loading
        // page 3 gives 3 >= 3, which ends load-more.
        if (pageNo >= data.last) {
            activityAdapter.setEnableLoadMore(false)
            activityAdapter.loadMoreEnd()
        } else {
            activityAdapter.setEnableLoadMore(true)
            activityAdapter.loadMoreComplete()
        }
        //改变自增的页码
        pageNo += 1
    }


    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @return A new instance of fragment ActivitiesListFragment.
         */
        @JvmStatic
        fun newInstance(param1: String): ActivitiesListFragment {
            val fragment = ActivitiesListFragment()
            val args = Bundle()
            // The type travels in the arguments Bundle, which onCreate reads back, so it is kept
            // when the system recreates the fragment.
            args.putString(ARG_PARAM1, param1)
            fragment.arguments = args
            return fragment
        }
    }

    private fun refreshing() {
        // Resetting to 1 makes initView replace the data instead of appending to it.
        pageNo = 1
        postActivityList()
    }
}
