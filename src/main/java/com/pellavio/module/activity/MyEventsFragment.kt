/*
 * Lists the user's event enrollments for one status in a paged, pull-to-refresh list, and adds
 * selection and a pay bar for the TO_BE_PAID status. newInstance stores status and enrollRecordId
 * as arguments, which onCreate reads back. onViewCreated builds the list and adapter, then either
 * loads at once or leaves the first load to onVisible. postMyEvents posts pageNo, a page size of
 * 10 and the status; on a non-empty reply, initView fills or appends rows, advances pageNo and
 * rebinds the pay buttons. showAmount totals the checked rows and returns their ids, which btn_pay
 * hands to ToPayActivity; an OK result for request 105 reloads from page 1.
 */
package com.pellavio.module.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.pellavio.R
import com.pellavio.base.BaseFragment
import com.pellavio.model.Page
import com.pellavio.module.activity.adapter.MyEventAdapter
import com.pellavio.module.activity.model.EventModel
import com.pellavio.network.IOkCallback
import com.pellavio.network.OkGoUtil
import com.pellavio.utils.Utils.notBlank
import com.pellavio.view.RecycleViewDivider

import kotlinx.android.synthetic.main.fragment_my_events.*

import okhttp3.Call
import okhttp3.Response

import org.jetbrains.anko.onClick

private const val ARG_PARAM1 = "status"
private const val ARG_PARAM2 = "enrollRecordId"

/**
 * 包含活动列表的 Fragment
 * 页面参数 status 表示 待付款、已付款、已退款等,传给后台
 */

class MyEventsFragment : BaseFragment() {

    /**
     * Sent as enrollStatus, and picks the adapter's amount label and whether the pay bar shows.
     */
    private var status: String? = null
    /**
     * Row id to pre-check on TO_BE_PAID rows; stays 0 when no argument was given.
     */
    private var enrollRecordId: Int = 0
    private lateinit var adapter: MyEventAdapter
    /**
     * Next page to request: reset to 1 by refreshing and onViewCreated, and advanced only after a
     * non-empty page.
     */
    private var pageNo: Int = 1
    private var isFirstLoad: Boolean = false
    /**
     * Set once the layout is inflated, so onVisible never loads before the view exists.
     */
    private var isPrepared: Boolean = false
    /**
     * Read by onScrolledToBottom; refreshing sets it back to false.
     */
    private var isLast: Boolean = false
    private lateinit var layoutManager: StaggeredGridLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            status = it.getString(ARG_PARAM1)
            enrollRecordId = it.getInt(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_my_events, container, false)
        isPrepared = true
        return view
    }

    override fun onVisible() {
        super.onVisible()
        // Loads at most once per view, on first visibility after the view is ready.
        // TO_BE_PAID is skipped here because onViewCreated already requests it eagerly; loading
        // here too would fetch page 1 twice.
        if (isPrepared && isVisible && !isFirstLoad) {
            isFirstLoad = true
            if (notBlank(status) && "TO_BE_PAID" != status) {
                refreshing()
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recycler_view_event.layoutManager = layoutManager

        recycler_view_event.addItemDecoration(RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL))

        // A null or blank status, or any status other than the two named ones, falls through to
        // the refund-amount label.
        when {
            (notBlank(status) && "PAYMENTED" == status) -> adapter = MyEventAdapter(getString(R.string.lab_payed_amount) + "：")
            (notBlank(status) && "TO_BE_PAID" == status) -> adapter = MyEventAdapter(getString(R.string.lab_pay_amount) + "：")
            else -> adapter = MyEventAdapter(getString(R.string.lab_return_amount) + "：")
        }

        // Tapping a row flips its selection, then redraws and recomputes the total and id list.
        adapter.setOnItemClickListener { adapter, view, position ->
            (adapter.data[position] as EventModel).isChecked = !(adapter.data[position] as EventModel).isChecked
            adapter.notifyDataSetChanged()
            showAmount()
        }
        recycler_view_event.adapter = adapter
        // Load-more requests the current pageNo, which initView has already moved one past the
        // last page loaded.
        adapter.setOnLoadMoreListener({ postMyEvents() }, recycler_view_event)

        swipe_refresh_event.setOnRefreshListener {
            refreshing()
        }
        // Only the TO_BE_PAID tab shows the pay bar and loads immediately. Other tabs wait for
        // onVisible, which a new view (the pager may destroy an offscreen page's view) needs again.
        pageNo = 1
        isFirstLoad = false
        if (notBlank(status) && "TO_BE_PAID" == status) {
            lnl_pay.visibility = View.VISIBLE
            // Calls postMyEvents directly rather than refreshing, so the select-all button and
            // amount label are not reset here.
            postMyEvents()
        } else
            lnl_pay.visibility = View.GONE
        if (userVisibleHint) onVisible()
    }

    private fun postMyEvents() {
        showLoadingDialog()
        val paramMap: ArrayMap<String, String> = ArrayMap()
        paramMap["pageNo"] = pageNo.toString()
        paramMap["pageSize"] = "10"
        paramMap["enrollStatus"] = status.toString()
        val json = mGson.toJson(paramMap)
        OkGoUtil.getInstance().post("https://api.video-app.example/app/activity/enroll/load/record/list", json, mActivity, object : IOkCallback<Page<EventModel>>() {
            override fun onSuccess(list: Page<EventModel>?, call: Call, response: Response) {
                // A null or empty reply shows no_data in place of the list and leaves pageNo and
                // the adapter's rows unchanged.
                if (list != null && list.list.size > 0) {
                    no_data.visibility = View.GONE
                    swipe_refresh_event.visibility = View.VISIBLE
                    if (notBlank(status) && "TO_BE_PAID" == status) {
                        lnl_pay.visibility = View.VISIBLE
                    }
                    initView(list)
                } else {
                    no_data.visibility = View.VISIBLE
                    swipe_refresh_event.visibility = View.GONE
                    if (notBlank(status) && "TO_BE_PAID" == status) {
                        lnl_pay.visibility = View.GONE
                    }
                }
                swipe_refresh_event.isRefreshing = false
            }

            override fun onError(call: Call, response: Response, e: Exception) {
                // Once the fragment's view is gone, the synthetic view properties cannot be used,
                // so the error is dropped.
                view ?: return
                swipe_refresh_event.isRefreshing = false
                adapter.loadMoreFail()
            }

            override fun onFinish() {
                // Runs after both success and error, closing the dialog that postMyEvents opened.
                dismissLoadingDialog()
            }
        })
    }

    private fun initView(list: Page<EventModel>?) {
        if (notBlank(status) && "TO_BE_PAID" == status) {
            // Only on the pay tab do rows show a selector, and the row whose id matches the
            // enrollRecordId argument starts selected.
            list!!.list.forEach {
                it.isShowSelect = true
                if (enrollRecordId == it.enrollRecordId)
                    it.isChecked = true
            }
        }
        when {
            // Page 1 replaces the rows (a refresh), later pages append.
            pageNo == 1 -> adapter.setNewData(list!!.list)
            else -> adapter.addData(list!!.list)
        }

        // For example, with last = 3, the reply for page 3 turns load-more off and shows its end;
        // pageNo then becomes 4.
        if (pageNo >= list.last) {
            adapter.setEnableLoadMore(false)
            adapter.loadMoreEnd()
        } else {
            adapter.setEnableLoadMore(true)
        }
        adapter.loadMoreComplete()

        pageNo++

        showAmount()
        // These listeners are set again after every page, and each set replaces the one before.
        btn_all_check.onClick {
            val check = btn_all_check.isChecked
            if (check)
                btn_all_check.text = getString(R.string.btn_all_uncheck)
            else
                btn_all_check.text = getString(R.string.btn_all_check)

            // Select-all applies to every loaded row, not only the rows on screen.
            for (o in adapter.data) {
                (o as EventModel).isChecked = check
            }
            adapter.notifyDataSetChanged()
            showAmount()
        }
        btn_pay.onClick {
            // An empty string means no row is selected; otherwise ids are comma-joined, e.g.
            // "12,15".
            val ids = showAmount()
            if (ids.isEmpty()) {
                showToast(getString(R.string.msg_select_one_event_at_least))
            } else {
                val intent = Intent(mActivity, ToPayActivity::class.java)
                intent.putExtra("enrollRecordIds", ids)
                // Request code 105 is matched in onActivityResult to reload the list after
                // payment.
                this@MyEventsFragment.startActivityForResult(intent, 105)
            }

        }
    }

    private fun refreshing() {
        // Also clears select-all and the total before the reply arrives, since page 1 replaces
        // every row.
        isLast = false
        pageNo = 1
        postMyEvents()
        btn_all_check.isChecked = false
        btn_all_check.text = getString(R.string.btn_all_check)
        txt_amount.text = "￥0($0)"
    }

    fun showAmount(): String {
        // Totals the checked rows per currency and joins their ids, adding a comma only after the
        // first id. Two checked rows, 100/15 and 50/7, give "￥150.0($22.0)".
        var enrollRecordIds = ""
        var cnyAmount = 0f
        var usdAmount = 0f
        adapter.data.forEach {
            it as EventModel
            if (it.isChecked) {
                if (notBlank(enrollRecordIds))
                    enrollRecordIds += ","
                enrollRecordIds += it.enrollRecordId

                cnyAmount += it.payAmountCny
                usdAmount += it.payAmountUsd
            }
        }
        txt_amount.text = "￥$cnyAmount($$usdAmount)"
        return enrollRecordIds
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 105 && resultCode == Activity.RESULT_OK) {
            refreshing()
        }
    }

    companion object {
        /**
         * Factory that puts both values into the arguments Bundle so onCreate can read them back.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: Int) =
                MyEventsFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putInt(ARG_PARAM2, param2)
                    }
                }
    }

    /**
     * Dispatches scroll events by priority: top first, then bottom, then direction. A list that
     * cannot scroll either way therefore counts as at the top.
     */
    abstract inner class OnVerticalScrollListener : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

            // Check scrolling up/down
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


        fun onScrolledToTop() {}
        fun onScrolledDown() {}
        fun onScrolledUp() {}
        fun onScrolledToBottom() {
            // Fetches the next page at the bottom only while isLast is true.
            if (isLast)
                postMyEvents()
        }
    }
}
