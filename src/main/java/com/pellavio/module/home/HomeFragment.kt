/*
 * Runs the home screen: a card banner of recommended items above a paged list of master talks,
 * both fetched through presenters and cached as JSON so they can be shown again while the device
 * is offline. onViewCreated sets up the adapter, scroll listener, banner and refresh header, then
 * sends the first banner request and the page-1 list request. onResume shows the cached data, but
 * only when no network is available. Every list result, fetched or cached, goes through
 * getMasterTalkListSuccess, which replaces the list on page 1, appends later pages and advances
 * mPageNo. Pull-down refresh resets mPageNo to 1 and fetches both again.
 */
package com.pellavio.module.home

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.pellavio.R
import com.pellavio.base.BaseFragment
import com.pellavio.base.BaseListOnScrollListener
import com.pellavio.model.HomeBannerModel
import com.pellavio.model.MasterTalkModel
import com.pellavio.model.Page
import com.pellavio.module.home.mvp.HomePresenter
import com.pellavio.module.master.adapter.MasterTalkListAdapter
import com.pellavio.module.master.mvp.LikePresenter
import com.pellavio.module.master.mvp.MasterPresenter
import com.pellavio.module.video.AliyunPlayerSkinActivity
import com.pellavio.network.IOkCallback
import com.pellavio.utils.Utils
import com.pellavio.utils.imageLoad.GlideImageLoader
import com.pellavio.view.NestedListView
import com.pellavio.view.NoBottomTabActivityXmlView
import com.youth.banner.CardBanner
import com.youth.banner.listener.OnBannerListener

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Response

import org.jetbrains.anko.onClick
import org.json.JSONArray
import org.json.JSONObject

import refreshlibrary.PullToRefreshBase

class HomeFragment : BaseFragment() {

    private var rootView: NoBottomTabActivityXmlView? = null
    /**
     * The next page to request. It starts at 1, goes up by one after each page is shown, and is
     * set back to 1 by a refresh or by the offline replay.
     */
    private var mPageNo = 1
    /**
     * The lateinit fields are set in onViewCreated, so network callbacks and onResume must not run
     * before it.
     */
    private lateinit var masterTalkListAdapter: MasterTalkListAdapter
    private lateinit var masterPresenter: MasterPresenter
    private lateinit var likePresenter: LikePresenter
    private lateinit var homePresenter: HomePresenter
    private lateinit var baseListOnScrollListener: BaseListOnScrollListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // rootView is set here and later read with !!, which holds only between onCreateView and
        // the view's destruction.
        rootView = NoBottomTabActivityXmlView(mContext)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // The caches are read only while offline; when online, the requests sent from
        // onViewCreated fill the screen instead.
        if (!Utils.isNetworkAvailable(mContext)) {

            val talkListJson = Utils.getMasterTalkList(mContext)
            if (talkListJson.length > 0) {
                // Setting page 1 makes getMasterTalkListSuccess replace the adapter's list instead
                // of appending, then move mPageNo on to 2.
                mPageNo = 1
                val pageModel = Page<MasterTalkModel>()
                val mtList = ArrayList<MasterTalkModel>()

                try {
                    // The cached text is the Page that getMasterTalkList stored through Gson, read
                    // here by its "last" and "list" keys.
                    val jsonObj = JSONObject(Utils.getMasterTalkList(mContext))
                    pageModel.last = jsonObj.getInt("last")
                    val jsonAr = jsonObj.getJSONArray("list")
                    val length = jsonAr.length()
                    for (i in 0 until length) {
                        val jso = jsonAr.getJSONObject(i)
                        val mtModel = mGson.fromJson(jso.toString(), MasterTalkModel::class.java)
                        mtList.add(mtModel)
                    }
                    pageModel.list = mtList
                    // This is reached only if every item parsed. Any exception skips it, so a
                    // partly bad cache shows nothing and is only logged.
                    getMasterTalkListSuccess(pageModel)
                } catch (e: Exception) {
                    Log.e("CouponListResponce", e.message, e)
                }

            }
            val bannerListJson = Utils.getHomeBannerList(mContext)
            if (bannerListJson.length > 0) {
                val banners = ArrayList<HomeBannerModel>()
                try {
                    // The banner cache is a bare JSON array, the filtered list that getHomeBanner
                    // stored.
                    val jsonAr = JSONArray(Utils.getHomeBannerList(mContext))
                    val length = jsonAr.length()
                    for (i in 0 until length) {
                        val jso = jsonAr.getJSONObject(i)
                        val hmModel = mGson.fromJson(jso.toString(), HomeBannerModel::class.java)
                        banners.add(hmModel)
                    }
                    getHomeBannerSuccess(banners)
                } catch (e: Exception) {
                    Log.e("CouponListResponce", e.message, e)
                }

            }
        }
        // Auto-play starts here and stops in onPause, so the banner scrolls only while the
        // fragment is resumed.
        requireView().findViewById<CardBanner>(R.id.home_banner)?.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<CardBanner>(R.id.home_banner)?.stopAutoPlay()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        masterPresenter = MasterPresenter(mActivity)
        likePresenter = LikePresenter(mActivity)
        masterTalkListAdapter = MasterTalkListAdapter(mContext, likePresenter)

        baseListOnScrollListener = object : BaseListOnScrollListener() {
            override fun onLoadMore() {
                Log.d(TAG, "onLoadMore: ")
                getMasterTalkList()
            }
        }
        // Each time a scroll reaches the end, onLoadMore fires and requests the page in mPageNo.
        // The listener's loading and last-page flags decide whether it fires again.
        requireView().findViewById<NestedListView>(R.id.home_list_view_masters).setOnScrollListener(baseListOnScrollListener)

        requireView().findViewById<NestedListView>(R.id.home_list_view_masters).adapter = masterTalkListAdapter

        homePresenter = HomePresenter(mActivity)
        // initBanner must run before getHomeBanner, so the image loader is set before any images
        // arrive.
        initBanner()
        getHomeBanner()
        getMasterTalkList()
        requireView().findViewById<AppBarLayout>(R.id.home_app_bar_layout).addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            // Pull-to-refresh is only allowed while the app bar is fully expanded
            rootView!!.setCanRefresh(verticalOffset == 0)
        }
        rootView!!.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<FrameLayout> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<FrameLayout>) {
                addData(true)
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<FrameLayout>) {
                // Pull-up only closes the footer at once. More pages come from the scroll
                // listener, not from this gesture.
                rootView!!.onPullUpRefreshComplete()
            }


        })
    }

    private fun addData(refresh: Boolean) {
        // Refresh waits 2 seconds, then runs on the main thread. Page 1 is refetched and the list
        // replaced. The header is closed at once, without waiting for the responses. The activity
        // disposes the wait when it is destroyed.
        mDisposableList.add(Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Only refresh == true does anything. A timer with false would just end
                    // without effect.
                    if (refresh) {
                        mPageNo = 1
                        getHomeBanner()
                        getMasterTalkList()
                        rootView!!.setLastUpdatedLabel(formatDateTime(System.currentTimeMillis()))
                        rootView!!.onPullDownRefreshComplete()
                    }
                }.subscribe())

    }

    /**
     * A time of 0 gives an empty label. Other times are formatted in the default time zone, for
     * example as 2-digit month, day, hour and minute after a 4-digit year.
     */
    private fun formatDateTime(time: Long): String {
        if (0L == time) {
            return ""
        }
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
        return format.format(Date(time))

    }

    private fun initBanner() {
        requireView().findViewById<CardBanner>(R.id.home_banner).setImageLoader(GlideImageLoader())
        requireView().findViewById<CardBanner>(R.id.home_banner).setIndicatorGravity(7)
        requireView().findViewById<CardBanner>(R.id.home_banner).setDelayTime(3000)
        // The cast fails with an exception if this fragment is hosted by any activity other than
        // HomePageActivity.
        val homeActivity = activity as HomePageActivity
        // Each of the four shortcut layouts asks the activity to switch to a fixed index, from 1
        // to 4.
        requireView().findViewById<LinearLayout>(R.id.layout_competition).onClick { homeActivity.transactionTo(1) }
        requireView().findViewById<LinearLayout>(R.id.layout_performance).onClick { homeActivity.transactionTo(2) }
        requireView().findViewById<LinearLayout>(R.id.layout_teaching).onClick { homeActivity.transactionTo(3) }
        requireView().findViewById<LinearLayout>(R.id.layout_mudic).onClick { homeActivity.transactionTo(4) }
    }

    private fun getHomeBanner() {
        homePresenter.getHomeBanner(object : IOkCallback<List<HomeBannerModel>>() {
            override fun onSuccess(data: List<HomeBannerModel>, call: Call?, response: Response?) {
                // Only banners with recommend == 1 are kept; the others are neither cached nor
                // shown.
                val filter = data.filter { it.recommend == 1 }
                // The recommended banners are cached and shown, so the offline replay shows the same.
                val toJson = mGson.toJson(filter)
                Utils.saveHomeBannerList(mContext, toJson)
                getHomeBannerSuccess(filter)
                Log.e(TAG, toJson)

            }

            override fun onError(call: Call?, response: Response?, e: java.lang.Exception?) {
                Log.e(TAG, "")
            }

            override fun onFinish() {
            }

        })
    }

    private fun getHomeBannerSuccess(list: List<HomeBannerModel>) {

        // Image URLs are collected in list order, so a banner position clicked later maps to the
        // same index in list.
        val imgUrls = java.util.ArrayList<String>()
        for (image in list) {
            imgUrls.add(image.imageUrl)
        }
        // Each call replaces the images and the click listener. A refresh or offline replay
        // therefore swaps in the new list captured by the listener.
        requireView().findViewById<CardBanner>(R.id.home_banner).setImages(imgUrls)
        requireView().findViewById<CardBanner>(R.id.home_banner).setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(it: Int) {
                val obj = list[it]
                // Video and live items both open the player with sourceId as "videoId" and the
                // type itself as "playType"; any other type is ignored.
                when (obj.type) {
                    "video" -> {
                        val intent = Intent(mContext, AliyunPlayerSkinActivity::class.java)
                        intent.putExtra("videoId", obj.sourceId)
                        intent.putExtra("playType", obj.type)
                        mContext.startActivity(intent)
                    }
                    "live" -> {
                        val intent = Intent(mContext, AliyunPlayerSkinActivity::class.java)
                        intent.putExtra("videoId", obj.sourceId)
                        intent.putExtra("playType", obj.type)
                        mContext.startActivity(intent)
                    }
                    "article" -> {
                    }
                }
            }
        })

        // start() must come after setImages and the listener so the banner is built from the
        // current data.
        requireView().findViewById<CardBanner>(R.id.home_banner).start()
    }


    private fun getMasterTalkList() {
        masterPresenter.getMasterTalkList(mPageNo, object : IOkCallback<Page<MasterTalkModel>>() {
            override fun onFinish() {
            }

            override fun onSuccess(data: Page<MasterTalkModel>, call: Call?, response: Response?) {
                // A null or empty page leaves the adapter, the cache, mPageNo and the loading flag
                // as they are.
                if (data.list != null && data.list.size > 0) {
                    // Only the first page is cached, so the offline replay always shows one page.
                    if (mPageNo == 1) {
                        val toJson = mGson.toJson(data)
                        Utils.saveMasterTalkList(mContext, toJson)
                    }
                    getMasterTalkListSuccess(data)
                }
            }

            override fun onError(call: Call?, response: Response?, e: java.lang.Exception?) {
                // The failed page may be asked for again on the next scroll to the end.
                baseListOnScrollListener.setLoading(false)
            }

        })
    }

    /**
     * Both the network path and the offline replay reach this method, which is the only place
     * mPageNo is advanced.
     */
    private fun getMasterTalkListSuccess(data: Page<MasterTalkModel>) {
        if (mPageNo == 1) {
            masterTalkListAdapter.setList(data.list)

        } else {
            masterTalkListAdapter.addList(data.list)
        }
        masterTalkListAdapter.notifyDataSetChanged()
        // The loading flag is cleared here so the scroll listener may request the next page.
        baseListOnScrollListener.setLoading(false)
        // For example, page 3 of a result with last = 3 marks the last page, and mPageNo becomes
        // 4, so later scrolls do not load more. Page 2 of the same result would leave loading
        // open.
        baseListOnScrollListener.setLastPage(mPageNo >= data.last)
        mPageNo++
    }


}
