/*
 * Hosts the home screen: a start-side drawer whose entries switch among six content fragments kept
 * in one frame, plus header buttons that open login, user info, search, download and history
 * screens. onCreate inflates the layout, wires the views, adds every fragment once and shows the
 * first, then writes the launcher icon to external storage. Switching goes through transactionTo,
 * which shows one fragment of fragmentList by index and hides the rest. fragmentList, its tags and
 * the drawer handlers all rely on the same index order. The back key first closes an open drawer
 * before any other handling.
 */
package com.pellavio.module.home

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.view.Gravity
import android.view.KeyEvent
import android.widget.Toast
import com.pellavio.R
import com.pellavio.base.App
import com.pellavio.base.BaseFragmentActivity
import com.pellavio.module.browse.MyBrowseActivity
import com.pellavio.module.download.MyDownloadActivity
import com.pellavio.module.login.LoginActivity
import com.pellavio.module.search.SearchActivity
import com.pellavio.utils.PermissionsUtil
import com.pellavio.utils.UpdateUtil
import com.pellavio.utils.imageLoad.ImageLoader
import java.io.File
import java.io.FileOutputStream
import kotlinx.android.synthetic.main.activity_home_page.*
import org.jetbrains.anko.sdk15.listeners.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class HomePageActivity : BaseFragmentActivity() {
    /**
     * Index i here is both the fragment's tag "$i" and the argument transactionTo takes, so the
     * order must stay in step with the add calls in setFragment.
     */
    private val fragmentList: ArrayList<Fragment> = arrayListOf()
    private lateinit var manager: FragmentManager
    /**
     * Holds only the most recent transaction; setFragment and transactionTo each replace it with a
     * fresh one before use.
     */
    private lateinit var transaction: FragmentTransaction

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView and setFragment, which touch its synthetic views.
        setContentView(R.layout.activity_home_page)
        initView()
        setFragment()
        saveImageToSD()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, not only at launch.
        UpdateUtil.check(mActivity)
        // The header is refreshed here rather than in onCreate, so it shows a login or logout done
        // in LoginActivity or UserInfoActivity once the user comes back.
        if (!App.getUserModel().isLoginStatus) {
            tv_home_user_name.text = "点击登录"
            ImageLoader.show(img_home_avatar, R.drawable.ic_default_avatar)
        } else {
            ImageLoader.showCircle(img_home_avatar, App.getUserModel().avatar)
            tv_home_user_name.text = App.getUserModel().userName
        }

    }

    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(Gravity.START)) {
            drawer_layout.closeDrawer(Gravity.START)
        } else {
            super.onBackPressed()
        }
    }

    fun initView() {
        // The callback receives whether the requested permissions were granted; when false it only
        // shows a short toast, and the screen still loads.
        PermissionsUtil.checkPermissions(mActivity, {
            if (!it) {
                Toast.makeText(mContext, "缺少权限", Toast.LENGTH_SHORT).show()
            }
        }, CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        // A transparent scrim keeps the content behind an open drawer from being dimmed.
        drawer_layout.setScrimColor(Color.TRANSPARENT)
        // Login status is read at click time, so the target screen follows the current state.
        img_home_avatar.onClick {
            if (!App.getUserModel().isLoginStatus) {
                startActivity<LoginActivity>()
            } else {
                startActivity<UserInfoActivity>()
            }
        }
        img_user.onClick { drawer_layout.openDrawer(Gravity.START) }
        layout_search.onClick { startActivity<SearchActivity>() }
        img_home_download.onClick { startActivity<MyDownloadActivity>() }
        img_img_home_history.onClick { startActivity<MyBrowseActivity>() }
    }

    fun setFragment() {
        fragmentList.add(HomePageFragment())
        fragmentList.add(PerformanceFragment("1001"))
        fragmentList.add(CompetitionFragment("1003"))
        fragmentList.add(TeachingFragment("1002"))
        fragmentList.add(MusicNewFragment("1004"))
        fragmentList.add(PhotoFragment())
        manager = supportFragmentManager
        transaction = manager.beginTransaction()
        // All six fragments are added once and kept alive. Switching only shows and hides them, so
        // each keeps its own state. After a recreation the fragment manager has already restored
        // them under their tags, and those take the new ones' places.
        fragmentList.forEachIndexed { i, it ->
            val restored = manager.findFragmentByTag("$i")
            if (restored != null) fragmentList[i] = restored else transaction.add(R.id.layout_frame, it, "$i")
        }
        transaction.commit()
        // Added fragments are all visible until hidden, so this leaves only HomePageFragment on
        // screen.
        transactionTo(0)
        layout_master.onClick {
            transactionTo(0)
            drawer_layout.closeDrawer(Gravity.START)
        }
        layout_more_competition.onClick {
            transactionTo(1)
            drawer_layout.closeDrawer(Gravity.START)
        }
        layout_more_performance.onClick {
            transactionTo(2)
            drawer_layout.closeDrawer(Gravity.START)
        }
        layout_more_teaching.onClick {
            transactionTo(3)
            drawer_layout.closeDrawer(Gravity.START)
        }
        layout_more_music.onClick {
            transactionTo(4)
            drawer_layout.closeDrawer(Gravity.START)
        }
        layout_more_photo.onClick {
            transactionTo(5)
            drawer_layout.closeDrawer(Gravity.START)
        }
    }

    /**
     * [传进来i对应的fragment与transaction.show/hide替换，用来替换上layout显示在桌面上]
     */
    fun transactionTo(index: Int) {
        // A new transaction is needed on each call because a committed one cannot be reused.
        transaction = manager.beginTransaction()
        for (i in 0 until (fragmentList.size)) {
            val fragment = fragmentList[i]
            // For example, index 2 shows fragmentList[2] and hides fragments 0, 1, 3, 4 and 5; an
            // index outside 0..5 hides all six.
            if (i == index) transaction.show(fragment)
            else transaction.hide(fragment)
        }
        // Allowing state loss lets a drawer click commit even after the state has been saved,
        // where commit would throw; the show/hide change may then not be kept in the saved state.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Time of the last back press that showed the toast, in milliseconds; 0 until then.
     */
    private var time: Long = 0
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // An open drawer is closed first, as in onBackPressed. Otherwise two back presses
                // within 1000 ms send the user to the home screen instead of finishing this
                // activity. Because time starts at 0, the first press always only shows the toast.
                if (drawer_layout.isDrawerOpen(Gravity.START)) {
                    drawer_layout.closeDrawer(Gravity.START)
                } else if (System.currentTimeMillis() - time > 1000) {
                    toast(R.string.msg_confirm_logout)
                    time = System.currentTimeMillis()
                } else {
                    val intent = Intent(Intent.ACTION_MAIN)
                    intent.addCategory(Intent.CATEGORY_HOME)
                    startActivity(intent)
                }
                return true
            }
            else -> {
                return super.onKeyDown(keyCode, event)
            }
        }
    }

    /**
     * Runs on every creation: decodes the launcher icon and writes it as a full-quality PNG named
     * app.png at the external storage root, replacing any earlier contents.
     */
    private fun saveImageToSD() {
        try {
            // SD卡路径 地址要注意 手机不同地址可能有差异
            val path = Environment.getExternalStorageDirectory().absolutePath
            val bm = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            val f = File(path + "/" + "app.png")
            if (!f.exists())
                f.createNewFile()
            // FileOutputStream truncates an existing file, so the createNewFile check only matters
            // when the file is absent.
            val fos = FileOutputStream(f)
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
