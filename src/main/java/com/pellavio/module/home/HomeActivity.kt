/*
 * Builds the home screen: on creation it checks for updates, requests camera and storage
 * permissions, sets up a rotating banner, three recommendation lists and navigation taps, then
 * fetches banners and recommendations through HomePresenter. Both fetches answer through
 * IOkCallback objects. A success fills the banner or the three HomeListAdapter instances, and
 * every finish stops the pull-to-refresh spinner. Pulling to refresh repeats the same two fetches.
 * Banner auto-play is started in onResume and stopped in onPause. Taps go either straight to fixed
 * screens or through intentActivity, which turns a type string into a screen to open.
 */
package com.pellavio.module.home

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.widget.Toast

import com.garrirel.pos.cimenpos.common.hide
import com.pellavio.R
import com.pellavio.base.App
import com.pellavio.base.BaseActivity
import com.pellavio.model.HomeBannerModel
import com.pellavio.model.HomeListModel
import com.pellavio.module.browse.MyBrowseActivity
import com.pellavio.module.category.CategoryActivity
import com.pellavio.module.download.MyDownloadActivity
import com.pellavio.module.home.adapter.HomeListAdapter
import com.pellavio.module.home.mvp.HomePresenter
import com.pellavio.module.master.MasterActivity
import com.pellavio.module.search.SearchActivity
import com.pellavio.module.video.AliyunPlayerSkinActivity
import com.pellavio.network.IOkCallback
import com.pellavio.utils.PermissionsUtil
import com.pellavio.utils.UpdateUtil
import com.pellavio.utils.imageLoad.GlideImageLoader

import java.io.File
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.activity_home.*

import okhttp3.Call
import okhttp3.Response

import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class HomeActivity : BaseActivity() {

    /**
     * The three adapters are created once in initList and refilled on each successful
     * recommendation fetch, so initList must run before any fetch result arrives.
     */
    private lateinit var competitionListAdapter: HomeListAdapter
    private lateinit var performanceListAdapter: HomeListAdapter
    private lateinit var teachingListAdapter: HomeListAdapter
    private lateinit var homePresenter: HomePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        UpdateUtil.check(mActivity)
        // initView has to run before getHomeBanner and getRecommendList because it assigns
        // homePresenter; calling either fetch earlier would throw, since the lateinit field would
        // still be unset.
        initView()
        getHomeBanner()
        getRecommendList()
        // Runs on every creation of the activity, not only the first, so the icon file is
        // rewritten each time.
        saveImageToSD()
    }

    override fun onResume() {
        super.onResume()
        if (banner != null) {
            banner.startAutoPlay()
        }
    }

    override fun onPause() {
        super.onPause()
        if (banner != null) {
            banner.stopAutoPlay()
        }
    }

    private fun initView() {
        // The listener only shows a toast when permission is denied; the rest of setup continues
        // whether or not the permissions are granted.
        PermissionsUtil.checkPermissions(mActivity,
            PermissionsUtil.PermissionsRequestListener { hasPermission ->
                if (!hasPermission) {
                    Toast.makeText(mContext, "缺少权限无法更换", Toast.LENGTH_SHORT).show()
                }
            },
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        homePresenter = HomePresenter(mActivity)

        initBanner()
        initList()
        initClick()

        // 设置刷新
        swipe_refresh_layout.setOnRefreshListener {
            // Each of the two requests clears isRefreshing in its own onFinish, so the spinner
            // stops as soon as the first of them finishes, even if the other is still pending.
            getHomeBanner()
            getRecommendList()
        }

        // 设置我的界面
        img_user.onClick {
            // Login status is read at tap time, so a login done after the screen opened is
            // respected on the next tap.
            if (App.getUserModel().isLoginStatus) {
                // 进入个人中心
                intentActivity("UserInfoActivity")
            } else {
                // 跳转登录
                intentLogin(mContext)
            }
        }
    }

    private fun initBanner() {
        banner.setImageLoader(GlideImageLoader())
        banner.setIndicatorGravity(7)
        banner.setDelayTime(3000)
    }

    private fun initClick() {
        layout_search.onClick {
            startActivity<SearchActivity>()
        }

        layout_competition.onClick {
            intentActivity("competition")
        }
        txt_more_competition.onClick {
            intentActivity("competition")
        }

        layout_performance.onClick {
            intentActivity("performance")
        }
        txt_more_performance.onClick {
            intentActivity("performance")
        }

        layout_teaching.onClick {
            intentActivity("teaching")
        }
        txt_more_teaching.onClick {
            intentActivity("teaching")
        }

        layout_master.onClick {
            startActivity<MasterActivity>()
        }

        img_home_cache.onClick {
            startActivity<MyDownloadActivity>()
        }

        img_img_home_history.onClick {
            startActivity<MyBrowseActivity>()
        }
    }

    /**
     * The three category strings are forwarded unchanged as the "type" extra of CategoryActivity;
     * any string not listed matches no branch and starts nothing.
     */
    private fun intentActivity(type: String) {
        when (type) {
            "competition" -> {
                startActivity<CategoryActivity>("type" to "competition")
            }
            "performance" -> {
                startActivity<CategoryActivity>("type" to "performance")
            }
            "teaching" -> {
                startActivity<CategoryActivity>("type" to "teaching")
            }
            "UserInfoActivity" -> {
                startActivity<UserInfoActivity>()
            }
        }
    }

    private fun initList() {
        competitionListAdapter = HomeListAdapter(mContext)
        performanceListAdapter = HomeListAdapter(mContext)
        teachingListAdapter = HomeListAdapter(mContext)

        list_view_competition.adapter = competitionListAdapter
        list_view_performance.adapter = performanceListAdapter
        list_view_teaching.adapter = teachingListAdapter
    }

    private fun getHomeBanner() {
        // 请求服务器获取轮播图
        homePresenter.getHomeBanner(object : IOkCallback<List<HomeBannerModel>>() {
            override fun onSuccess(data: List<HomeBannerModel>, call: Call?, response: Response?) {
                // Only banners whose recommend equals 1 are kept; for items with recommend values
                // 1, 0, 1 the banner receives two images, and the same filtered list is used later
                // to resolve taps.
                getHomeBannerSuccess(data.filter { home -> home.recommend == 1 })
            }

            override fun onError(call: Call?, response: Response?, e: Exception?) {

            }

            override fun onFinish() {
                swipe_refresh_layout.isRefreshing = false
            }
        })
    }

    private fun getRecommendList() {
        homePresenter.getHomeRecommend(object : IOkCallback<HomeListModel>() {
            override fun onSuccess(data: HomeListModel, call: Call?, response: Response?) {
                getHomeRecommendListSuccess(data);
            }

            override fun onError(call: Call?, response: Response?, e: Exception?) {

            }

            override fun onFinish() {
                swipe_refresh_layout.isRefreshing = false
            }
        })
    }

    private fun getHomeRecommendListSuccess(data: HomeListModel) {
        // An empty section leaves its adapter and empty-state image untouched, so if a refresh
        // returns no items for a section, the items from the earlier load stay visible.
        if (!data.matchVideos.isEmpty()) {
            competitionListAdapter.setList(data.matchVideos)
            competitionListAdapter.notifyDataSetChanged()
            img_competition_empty.hide()
        }
        if (!data.performVideos.isEmpty()) {
            performanceListAdapter.setList(data.performVideos)
            performanceListAdapter.notifyDataSetChanged()
            img_performance_empty.hide()
        }
        if (!data.teachVideos.isEmpty()) {
            teachingListAdapter.setList(data.teachVideos)
            teachingListAdapter.notifyDataSetChanged()
            img_teaching_empty.hide()
        }
    }

    private fun getHomeBannerSuccess(list: List<HomeBannerModel>) {
        val imgUrls = ArrayList<String>()
        for (image in list) {
            // imgUrls is built in the same order as list, so the position the banner reports on a
            // tap (it, used at the next step) indexes the matching model.
            imgUrls.add(image.imageUrl)
        }
        banner.setImages(imgUrls)
        banner.setOnBannerListener {
            val obj = list[it]

            when (obj.type) {
                "video" -> {
                    // 视频回放
                    startActivity<AliyunPlayerSkinActivity>(
                        "videoId" to obj.sourceId,
                        "playType" to obj.type
                    )
                }
                "live" -> {
                    // 直播
                    val intent = Intent(mContext, AliyunPlayerSkinActivity::class.java)
                    // Live items open the same player activity with the same two extras as video
                    // items, only through an explicit Intent; playType carries "live" here and
                    // "video" in the branch above.
                    intent.putExtra("videoId", obj.sourceId)
                    intent.putExtra("playType", obj.type)
                    mContext.startActivity(intent)
                }
                "article" -> {
                    // 文章
                }
            }
        }
        // Called after the images and the tap listener have both been set.
        banner.start()
    }

    private fun saveImageToSD() {
        try {
            // Decodes the launcher icon and writes it as a PNG at quality 100 to app.png in the
            // root of external storage. Any failure, such as denied storage access, is only
            // printed.
            val sdPath = Environment.getExternalStorageDirectory().absolutePath
            val bm = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            val f = File("$sdPath/app.png")
            if (!f.exists()) {
                f.createNewFile()
            }
            // Opening the stream truncates an existing app.png, so each run replaces the earlier
            // copy rather than appending to it.
            val fos = FileOutputStream(f)
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
