/*
 * Shows a paged, filterable list of groups for one activity, passed in by id through the launching
 * intent. On start it loads a dance-form dictionary, then requests the first page of groups; the
 * dictionary's entries fill the filter drop-down and turn item codes into display labels.
 * Searching, choosing a filter or pulling to refresh resets paging to page 1 and requests again,
 * while load-more requests the next page. pageNo is the shared cursor: refreshing resets it and
 * initView advances it after each page that has items. Tapping a group opens its detail screen.
 */
package com.pellavio.module.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.pellavio.R
import com.pellavio.base.BaseActivity
import com.pellavio.model.Page
import com.pellavio.module.activity.adapter.ActivityGroupAdapter
import com.pellavio.module.activity.model.ActivityDictModel
import com.pellavio.module.activity.model.ActivityGroupModel
import com.pellavio.module.activity.model.DictModel
import com.pellavio.network.IOkCallback
import com.pellavio.network.OkGoUtil
import com.pellavio.utils.Utils
import com.pellavio.view.RecycleViewDivider
import com.pellavio.view.WindowDynamicFilter

import kotlinx.android.synthetic.main.activity_activity_group_list.*

import okhttp3.Call
import okhttp3.Response

import org.jetbrains.anko.onClick

class ActivityGroupListActivity : BaseActivity() {

    /**
     * Next page to request; set to 1 by refreshing and incremented by initView after each
     * non-empty page, so a load-more request asks for the page after the last one shown.
     */
    private var pageNo = 1
    private lateinit var activityGroupAdapter: ActivityGroupAdapter
    private lateinit var dictModel: ActivityDictModel
    /**
     * Both ids default to -1 when the extra is missing; activityId goes into every list request
     * and representId is only forwarded to the detail screen.
     */
    private var activityId: Int = 0
    private var representId: Int = 0
    private var danceForm: DictModel? = null
    private lateinit var danceFormDicts: MutableList<DictModel>
    /**
     * Passed to the filter window as the current choice, and updated with the dictValue of each
     * picked entry.
     */
    private var selectedCode = ""
    private lateinit var windowDynamicFilter: WindowDynamicFilter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_group_list)
        activityId = intent.getIntExtra("activityId", -1)
        representId = intent.getIntExtra("representId", -1)

        title_name.text = getString(R.string.title_activity_sign_up)

        layout_title_left.onClick {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        // Filter choices always start with a fixed entry whose dictValue is empty, the same
        // danceForm value sent when nothing is chosen; dictionary entries are appended after it.
        danceFormDicts = mutableListOf()
        danceFormDicts.add(DictModel("全部", ""))

        edit_search.setOnEditorActionListener { v, actionId, event ->

            if ((actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) && event != null) {
                // Refreshes on the unspecified or search action, and only when a key event is
                // present.
                refreshing()
            }

            // Returning false does not consume the action, so the default editor handling still
            // runs.
            return@setOnEditorActionListener false
        }

        txt_dance_type.onClick {
            showSelectDanceType()
        }

        btn_search.onClick {
            refreshing()
        }

        // The group list request is started only from this call's callbacks, so the dictionary is
        // requested first.
        getActivityDictData()

    }

    private fun getActivityDictData() {
        showLoadingDialog()
        OkGoUtil.getInstance().post("https://api.sample-tv.example/app/activity/dict/load/activity/dict/lists", "", mActivity, object : IOkCallback<ActivityDictModel>() {
            override fun onSuccess(obj: ActivityDictModel?, call: Call, response: Response) {
                if (null != obj) {
                    dictModel = obj
                    danceFormDicts.addAll(dictModel.danceForm)
                } else {
                    showToast("获取字典数据失败")
                }
                // The list is requested even when the body is null; dictModel then stays
                // uninitialized and initView skips the labels.
                postActivityGroupList()
            }

            override fun onFinish() {
                dismissLoadingDialog()
            }

            override fun onError(call: Call, response: Response, e: Exception) {
                // On error the list still loads, with only the fixed filter entry available.
                postActivityGroupList()
            }
        })
    }

    private fun postActivityGroupList() {
        showLoadingDialog()
        val map = ArrayMap<String, String>()
        map["pageNo"] = "$pageNo"
        map["pageSize"] = "10"
        map["activityId"] = "$activityId"
        // No chosen form sends an empty danceForm.
        if (null != danceForm) {
            map["danceForm"] = danceForm!!.dictValue
        } else {
            map["danceForm"] = ""
        }

        val searchName = edit_search.text.toString()
        if (Utils.notBlank(searchName)) {
            map["searchName"] = searchName
        } else {
            map["searchName"] = ""
        }

        val json = mGson.toJson(map)

        OkGoUtil.getInstance().post("https://api.sample-tv.example/app/activity/group/load/group/list", json, mActivity, object : IOkCallback<Page<ActivityGroupModel>>() {
            override fun onSuccess(obj: Page<ActivityGroupModel>?, call: Call, response: Response) {
                // A null or empty page hides the list and shows no_data; pageNo is not advanced,
                // so the same page is asked for next time.
                if (null != obj && obj.list != null && obj.list.size > 0) {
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
                swipe_refresh_activity.isRefreshing = false
                // The adapter exists only after a first page with items, so a failed first request
                // has no load-more state to mark.
                if (::activityGroupAdapter.isInitialized) activityGroupAdapter.loadMoreFail()
            }

        })
    }

    private fun initView(data: Page<ActivityGroupModel>) {

        // the dictionary may have failed to load
        if (::dictModel.isInitialized) for (i in data.list) {
            i.danceFormDes = dictModel.getDanceFormName(i.danceForm)
            i.sexneedDes = dictModel.getSexNeedName(i.sexneed)
        }

        // The list is set up on the first page shown; later pages and refreshes reuse the adapter
        if (!::activityGroupAdapter.isInitialized) {
            // This setup runs only once, because adding the divider decoration again would stack
            // dividers.
            recycler_view_activity.layoutManager = GridLayoutManager(mContext, 1)
            recycler_view_activity.setLayoutMode(ViewGroup.LAYOUT_MODE_OPTICAL_BOUNDS)
            recycler_view_activity.addItemDecoration(RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL))

            activityGroupAdapter = ActivityGroupAdapter()
            // Uses the current pageNo, which initView has already advanced past the last page
            // shown.
            activityGroupAdapter.setOnLoadMoreListener({
                postActivityGroupList()
            }, recycler_view_activity)


            swipe_refresh_activity.setOnRefreshListener { refreshing() }

            activityGroupAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val model = activityGroupAdapter.data[position]
                val intent = Intent(mContext, GroupDetailActivity::class.java)
                intent.putExtra("groupId", model.groupId)
                intent.putExtra("representId", representId)
                mContext.startActivity(intent)
            }

            activityGroupAdapter.setFooterViewAsFlow(false)

            recycler_view_activity.adapter = activityGroupAdapter
        }


        // Page 1 replaces the list, which is how a refresh or a new filter clears older results;
        // later pages are appended.
        if (pageNo == 1) {
            activityGroupAdapter.setNewData(data.list)
        } else {
            activityGroupAdapter.addData(data.list)
        }

        // Stops load-more once the page just shown reaches data.last. For example, with last = 3,
        // showing page 3 ends loading, while page 2 keeps it on and the next request asks for page
        // 3.
        if (pageNo >= data.last) {
            activityGroupAdapter.setEnableLoadMore(false)
            activityGroupAdapter.loadMoreEnd()
        } else {
            activityGroupAdapter.setEnableLoadMore(true)
            activityGroupAdapter.loadMoreComplete()
        }

        // Advanced only here, after the adapter has the data, so the comparison above uses the
        // page number that was just shown.
        pageNo++
    }

    private fun refreshing() {
        // Resetting to 1 makes initView replace the adapter data instead of appending.
        pageNo = 1
        postActivityGroupList()
    }

    private fun showSelectDanceType() {
        img_filter.setImageResource(R.drawable.ic_select_player_open)

        // A new window is built on each open; its click callback closes it, resets the filter
        // icon, stores the picked entry and reloads from page 1.
        windowDynamicFilter = WindowDynamicFilter(mActivity, danceFormDicts, selectedCode, View.OnClickListener {
            windowDynamicFilter.close()
            img_filter.setImageResource(R.drawable.ic_select_player_close)

            // Each clickable option carries its DictModel as the view tag; any other tag makes
            // this cast throw.
            val danceFormDict = it.tag as DictModel

            danceForm = danceFormDict
            selectedCode = danceFormDict.dictValue

            txt_dance_type.text = danceFormDict.dictLabelOrig
            refreshing()
        })
        windowDynamicFilter.showAsDropDown(mActivity.findViewById<View>(R.id.lnl_filter))
        windowDynamicFilter.setStartAnim()
    }

}
