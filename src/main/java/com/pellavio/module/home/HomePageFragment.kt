/*
 * Drives the home screen: a banner carousel, a paged list of master talks and a horizontal strip
 * of membership videos. When the view is created, it builds the presenters, the list adapter and
 * the scroll listener, then requests all three data sets. Successful banner loads and the first
 * page of talks are saved as JSON, and onResume rebuilds both from that cache when there is no
 * network. mPageNo is shared by loading, paging, refresh and restore: each shown page advances it,
 * and page 1 replaces the list instead of appending. Pull-down refresh is only allowed while the
 * app bar is fully expanded.
 */
package com.pellavio.module.home

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.garrirel.pos.cimenpos.common.hide
import com.garrirel.pos.cimenpos.common.show
import com.pellavio.R
import com.pellavio.base.App
import com.pellavio.base.BaseFragment
import com.pellavio.base.BaseListOnScrollListener
import com.pellavio.model.CategoryModel
import com.pellavio.model.HomeBannerModel
import com.pellavio.model.MasterTalkModel
import com.pellavio.model.Page
import com.pellavio.module.activity.ActivitiesActivity
import com.pellavio.module.home.mvp.HomePresenter
import com.pellavio.module.master.adapter.MasterTalkListAdapter
import com.pellavio.module.master.mvp.LikePresenter
import com.pellavio.module.master.mvp.MasterPresenter
import com.pellavio.module.members.HomeMembershipItemAdapter
import com.pellavio.module.members.MembersVideoActivity
import com.pellavio.module.video.AliyunPlayerSkinActivity
import com.pellavio.module.video.live.AliyunLivePlayerActivity
import com.pellavio.network.IOkCallback
import com.pellavio.utils.DateUtils
import com.pellavio.utils.Utils
import com.pellavio.utils.imageLoad.GlideImageLoader
import com.pellavio.view.NestedListView
import com.pellavio.view.NoBottomTabActivityXmlView
import com.youth.banner.CardBanner
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.Call
import okhttp3.Response
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.json.JSONArray
import org.json.JSONObject
import refreshlibrary.PullToRefreshBase
import java.util.concurrent.TimeUnit

class HomePageFragment : BaseFragment() {

    /**
     * Number of the next page to request. It advances only in getMasterTalkListSuccess and is
     * reset to 1 by a refresh, by the offline restore and by the user model's refreshing flag. A
     * value of 1 means the adapter list is replaced and the page is cached.
     */
    private var mPageNo = 1
    private lateinit var masterTalkListAdapter: MasterTalkListAdapter
    private lateinit var likePresenter: LikePresenter
    private lateinit var baseListOnScrollListener: BaseListOnScrollListener
    private lateinit var masterPresenter: MasterPresenter
    /**
     * The pull-to-refresh container returned from onCreateView; later code reaches it with !!, so
     * it must be set before onViewCreated.
     */
    private var rootView: NoBottomTabActivityXmlView? = null
    private lateinit var homePresenter: HomePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = NoBottomTabActivityXmlView(mContext)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        //判断是否有网络
        val networkAvailable = Utils.isNetworkAvailable(mContext)
        // Without a network, both cached sections are restored, and nothing is requested from the
        // server.
        if (!networkAvailable) {
            val masterTalkList = Utils.getMasterTalkList(mContext)
            if (masterTalkList.isNotEmpty()) {
                // Resetting to page 1 makes getMasterTalkListSuccess replace the adapter's list
                // rather than append to it, and it then moves mPageNo on to 2.
                mPageNo = 1
                val data = Page<MasterTalkModel>()
                val list = mutableListOf<MasterTalkModel>()
                try {
                    val jsonObject = JSONObject(Utils.getMasterTalkList(mContext))
                    // The cache holds the whole Page object, so "last" and "list" are read back
                    // from it. For example, last = 3 restored on page 1 leaves isLastPage false,
                    // so scrolling can still try page 2.
                    data.last = jsonObject.getInt("last")

                    val jsonArray: JSONArray = jsonObject.getJSONArray("list")
                    val length = jsonArray.length()

                    for (i in 0 until length) {
                        val itemObject = jsonArray.getJSONObject(i)

                        // Each array element is converted back to JSON text and parsed by Gson
                        // into a model.
                        val baseModel = mGson.fromJson(itemObject.toString(), MasterTalkModel::class.java)
                        list.add(baseModel)
                    }
                    data.list = list
                    getMasterTalkListSuccess(data)
                } catch (e: Exception) {
                    Log.e("CouponListResponce", e.message, e)
                }
            }
            val homeBannerList = Utils.getHomeBannerList(mContext)

            if (homeBannerList.isNotEmpty()) {
                val list = mutableListOf<HomeBannerModel>()
                try {
                    // The banner cache is a bare JSON array, as written by getHomeBanner from the
                    // filtered list.
                    val jsonArray: JSONArray = JSONArray(Utils.getHomeBannerList(mContext))
                    val length = jsonArray.length()

                    for (i in 0 until length) {
                        val itemObject = jsonArray.getJSONObject(i)
                        val homeBannerModel = mGson.fromJson(itemObject.toString(), HomeBannerModel::class.java)
                        list.add(homeBannerModel)
                    }
                    getHomeBannerSuccess(list)
                } catch (e: Exception) {
                    Log.e("CouponListResponce", e.message, e)
                }
            }

        } else {
            // Online, data is only reloaded here when the user model's refreshing flag is set. The
            // adapter is cleared, page 1 is requested, then the flag is cleared and saved so the
            // next resume does not reload again.
            val userModel = App.getUserModel()
            if (userModel.isRefreshing) {
                mPageNo = 1
                masterTalkListAdapter.list.clear()
                getMasterTalkList()
                App.getUserModel().isRefreshing = false
                App.saveUser()
            }
        }

        // Autoplay starts on every resume and is stopped in onPause; the safe call skips a missing
        // banner view.
        view!!.findViewById<CardBanner>(R.id.home_banner)?.startAutoPlay()

    }

    override fun onPause() {
        super.onPause()
        view!!.findViewById<CardBanner>(R.id.home_banner)?.stopAutoPlay()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        masterPresenter = MasterPresenter(mActivity)
        likePresenter = LikePresenter(mActivity)
        getMembershipList()
        getMasterTalkList()
        //设置master列表
        masterTalkListAdapter = MasterTalkListAdapter(mContext, likePresenter)
        // Reaching the end of the list requests the page held in mPageNo, which is already one
        // past the last page shown.
        baseListOnScrollListener = object : BaseListOnScrollListener() {
            override fun onLoadMore() {
                Log.d(TAG, "onLoadMore: ")
                getMasterTalkList()
            }
        }
        this.view!!.findViewById<NestedListView>(R.id.home_list_view_masters).setOnScrollListener(baseListOnScrollListener)
        this.view!!.findViewById<NestedListView>(R.id.home_list_view_masters).adapter = masterTalkListAdapter
        // homePresenter must exist before getHomeBanner is called just below.
        homePresenter = HomePresenter(mActivity)
        initBanner()
        getHomeBanner()

        //设置刷新列表
        this.view!!.findViewById<AppBarLayout>(R.id.home_app_bar_layout).addOnOffsetChangedListener { _, verticalOffset -> rootView!!.setCanRefresh(verticalOffset == 0) }
        // setCanRefresh is driven by the app bar offset listener above: pull-down is only possible
        // when the offset is 0. Pull-up just ends the gesture at once, because paging is handled
        // by the scroll listener.
        rootView!!.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<FrameLayout> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<FrameLayout>) {
                addData(true)
            }  //下拉刷新

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<FrameLayout>) {
                rootView!!.onPullUpRefreshComplete()//上拉加载

            }
        })
    }

    private fun addData(refresh: Boolean) {
        // Waits 2 seconds on the main thread before refreshing. The refresh is marked complete
        // once the requests are sent, not when their responses arrive. The activity disposes the
        // wait when it is destroyed.
        mDisposableList.add(Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext {
            // With refresh false, the timer still runs but does nothing.
            if (refresh) {
                mPageNo = 1
                getHomeBanner()
                getMasterTalkList()
                // The three requests restart from page 1, so the talk list is replaced when its
                // first page arrives.
                getMembershipList()
                //刷新完成
                val timeStamp = (System.currentTimeMillis() / 1000).toString()
                rootView!!.setLastUpdatedLabel(DateUtils.stampToString("yyyy-MM-dd HH:mm", timeStamp))
                rootView!!.onPullDownRefreshComplete()
            }
        }.subscribe())
    }

    private fun initBanner() {
        view!!.findViewById<CardBanner>(R.id.home_banner).setImageLoader(GlideImageLoader())
        view!!.findViewById<CardBanner>(R.id.home_banner).setIndicatorGravity(7)
        // Slides change every 3000 milliseconds.
        view!!.findViewById<CardBanner>(R.id.home_banner).setDelayTime(3000)

        // The cast throws if the fragment is hosted by any activity other than HomePageActivity.
        val homePageActivity = activity as HomePageActivity


        view!!.findViewById<LinearLayout>(R.id.layout_activity).onClick {
            //活动
            mActivity.startActivity<ActivitiesActivity>()
        }

        // Each category tile passes its own index, from 1 to 4, to the host activity's
        // transactionTo.
        view!!.findViewById<LinearLayout>(R.id.layout_competition).onClick {
            //比赛
            homePageActivity.transactionTo(1)
        }

        view!!.findViewById<LinearLayout>(R.id.layout_performance).onClick {
            //表演
            homePageActivity.transactionTo(2)
        }

        view!!.findViewById<LinearLayout>(R.id.layout_teaching).onClick {
            //教学
            homePageActivity.transactionTo(3)
        }

        view!!.findViewById<LinearLayout>(R.id.layout_mudic).onClick {
            //Music
            homePageActivity.transactionTo(4)
        }

        //会员视频列表
        view!!.findViewById<LinearLayout>(R.id.layout_home_membership_click).onClick {
            //全部
            mActivity.startActivity<MembersVideoActivity>()
        }

    }

    private fun getHomeBanner() {
        homePresenter.getHomeBanner(object : IOkCallback<List<HomeBannerModel>>() {
            override fun onSuccess(data: List<HomeBannerModel>, call: Call?, response: Response?) {
                val list = mutableListOf<HomeBannerModel>()
                for (homeBannerModel in data) {
                    // Only banners with recommend == 1 are kept. For example, five banners of
                    // which two are recommended give a two-slide carousel, and only those two are
                    // cached.
                    if (homeBannerModel.recommend == 1) {
                        list.add(homeBannerModel)
                    }
                }

                // The recommended banners are cached and shown, in the same form the offline
                // branch parses.
                val listString = mGson.toJson(list)
                Utils.saveHomeBannerList(mContext, listString)

                getHomeBannerSuccess(list)
                Log.e(TAG, listString)
            }

            override fun onError(call: Call?, response: Response?, e: Exception?) {
                // On failure the banner keeps whatever images it last showed, including cached
                // ones.
                Log.e(TAG, "")
            }

            override fun onFinish() {

            }
        })
    }

    private fun getHomeBannerSuccess(list: List<HomeBannerModel>) {
        val imgUrls = mutableListOf<String>()

        // The URLs are added in list order, so the position given to the click listener indexes
        // the same list.
        for (homeBannerModel in list) {
            imgUrls.add(homeBannerModel.imageUrl)
        }

        view!!.findViewById<CardBanner>(R.id.home_banner).setImages(imgUrls)
        // Each call installs a new listener bound to this list, replacing the previous one.
        view!!.findViewById<CardBanner>(R.id.home_banner).setOnBannerListener {
            val model = list[it]
            // "live" opens the live player and "video" the on-demand player, both given the source
            // id and type. "article" and any other type do nothing on click.
            when (model.type) {
                "live" -> {
                    val intent = Intent(mContext, AliyunLivePlayerActivity::class.java)
                    intent.putExtra("videoId", model.sourceId)
                    intent.putExtra("playType", model.type)
                    mContext.startActivity(intent)
                }

                "video" -> {
                    val intent = Intent(mContext, AliyunPlayerSkinActivity::class.java)
                    intent.putExtra("videoId", model.sourceId)
                    intent.putExtra("playType", model.type)
                    mContext.startActivity(intent)
                }

                "article" -> {

                }
            }
        }
        // start() is called after the images and the listener are set, so the carousel shows the
        // new data.
        view!!.findViewById<CardBanner>(R.id.home_banner).start()
    }


    private fun getMasterTalkList() {
        masterPresenter.getMasterTalkList(mPageNo, object : IOkCallback<Page<MasterTalkModel>>() {
            override fun onSuccess(data: Page<MasterTalkModel>, call: Call?, response: Response?) {
                // A null or empty page changes neither the adapter nor mPageNo.
                if (data.list != null && data.list.size > 0) {
                    // Only the first page is cached, and it is stored as the whole Page so the
                    // offline branch can read both "last" and "list".
                    if (mPageNo == 1) {
                        val listString = mGson.toJson(data)
                        Utils.saveMasterTalkList(mContext, listString)
                    }

                    getMasterTalkListSuccess(data)
                }
            }

            override fun onError(call: Call?, response: Response?, e: Exception?) {
                // The failed page may be asked for again on the next scroll to the end.
                baseListOnScrollListener.isLoading = false
            }

            override fun onFinish() {

            }
        })
    }

    /**
     * Shared by the network and offline paths, and it depends on mPageNo still holding the number
     * of the page just loaded.
     */
    private fun getMasterTalkListSuccess(data: Page<MasterTalkModel>) {
        if (mPageNo == 1) {
            masterTalkListAdapter.setList(data.list)
        } else {
            masterTalkListAdapter.addList(data.list)
        }
        //标记加载成功
        masterTalkListAdapter.notifyDataSetChanged()
        baseListOnScrollListener.isLoading = false
        // For example, with last = 3, loading page 3 gives 3 >= 3, so isLastPage becomes true and
        // mPageNo moves on to 4.
        baseListOnScrollListener.isLastPage = mPageNo >= data.last
        mPageNo++
    }

    /**
     * 获取视频列表-会员
     */
    private fun getMembershipList() {
        masterPresenter.getVideoMembershipList(object : IOkCallback<List<CategoryModel>>() {
            override fun onSuccess(data: List<CategoryModel>, call: Call?, response: Response?) {
                // An empty result hides the whole membership section; on error the section stays
                // as it was.
                if (data.isNotEmpty()) {
                    view!!.findViewById<LinearLayout>(R.id.layout_home_membership_item).show()
                    setMembershipList(data)
                } else {
                    view!!.findViewById<LinearLayout>(R.id.layout_home_membership_item).hide()
                }
            }

            override fun onError(call: Call?, response: Response?, e: Exception?) {

            }

            override fun onFinish() {

            }
        })
    }

    private fun setMembershipList(data: List<CategoryModel>) {
        // Every call builds a new layout manager and adapter, so a refresh fully replaces the
        // strip.
        view!!.findViewById<RecyclerView>(R.id.recycler_membership_list).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        val homeMembershipItemAdapter = HomeMembershipItemAdapter()
        homeMembershipItemAdapter.setNewData(data)
        view!!.findViewById<RecyclerView>(R.id.recycler_membership_list).adapter = homeMembershipItemAdapter
        // Tapping an item opens the on-demand player with that item's videoId, always with
        // playType "video".
        homeMembershipItemAdapter.setOnItemClickListener { adapter, view, position ->
            val model = homeMembershipItemAdapter.data[position]
            val intent = Intent(mContext, AliyunPlayerSkinActivity::class.java)
            intent.putExtra("videoId", model.videoId)
            intent.putExtra("playType", "video")
            mContext.startActivity(intent)
        }
    }

}
