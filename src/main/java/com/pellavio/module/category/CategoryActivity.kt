/*
 * Category screen that takes its title and category id from the "type" intent extra, asks
 * CategoryPresenter for that category's sub-tags, and builds a ViewPager with a scrollable
 * TabLayout bound to it. Tabs exist only after the request succeeds, and on error nothing is
 * shown. The selected tab's label is drawn bold and the others normal.
 */
package com.pellavio.module.category

import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.pellavio.R
import com.pellavio.base.BaseFragmentActivity
import com.pellavio.model.CategorySubTagModel
import com.pellavio.module.category.adapter.CategoryViewPagerAdapter
import com.pellavio.module.category.mvp.CategoryPresenter
import com.pellavio.network.IOkCallback

import kotlinx.android.synthetic.main.activity_category.*

import okhttp3.Call
import okhttp3.Response

import org.jetbrains.anko.onClick

/**
 * @Describe 分类列表 页面
 */
class CategoryActivity : BaseFragmentActivity() {
    private lateinit var categoryPresenter: CategoryPresenter
    private lateinit var categoryViewPagerAdapter: CategoryViewPagerAdapter
    private lateinit var type: String
    /**
     * Only the three known types assign this, so any other "type" value leaves it unset and the
     * read in getDanceTagList throws.
     */
    private lateinit var typeId: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)
        initView()
    }

    private fun initView() {

        var layout_title_left = findViewById<RelativeLayout>(R.id.layout_title_left)
        layout_title_left.onClick {
            finish()
        }

        categoryPresenter = CategoryPresenter(mActivity)
        type = intent.getStringExtra("type")
        // Example: type "teaching" sets the title to 教学 and typeId to "1002".
        when (type) {
            "competition" -> {
                var title_name = findViewById<TextView>(R.id.title_name)
                title_name.text = "赛事"
                typeId = "1001"
            }
            "teaching" -> {
                var title_name = findViewById<TextView>(R.id.title_name)
                title_name.text = "教学"
                typeId = "1002"
            }
            "performance" -> {
                var title_name = findViewById<TextView>(R.id.title_name)
                title_name.text = "表演"
                typeId = "1003"
            }
        }
        getDanceTagList()

    }

    private fun initTabs(dataList: List<CategorySubTagModel>) {
        // The adapter gets the whole tag list before it is attached, and setupWithViewPager then
        // builds the tabs from the adapter's pages.
        categoryViewPagerAdapter = CategoryViewPagerAdapter(supportFragmentManager)
        categoryViewPagerAdapter.setListInfo(dataList)
        view_pager.setAdapter(categoryViewPagerAdapter)
        // Keeps up to three pages on each side of the current one alive, so nearby pages are not
        // rebuilt while swiping.
        view_pager.setOffscreenPageLimit(3)
        //设置模式
        tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE)

        //设置tab的重力
        tab_layout.setTabGravity(TabLayout.GRAVITY_FILL)

        // 设置Tabs和ViewPager一起
        tab_layout.setupWithViewPager(view_pager)

        // Only a change of selection restyles a tab, and reselecting leaves it as it is. The
        // non-null assertions throw if a callback passes a null tab.
        tab_layout.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                updateTabTextView(tab!!, false)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateTabTextView(tab!!, true)
            }

            //Update Tab text view after changing tab
            fun updateTabTextView(tab: TabLayout.Tab, isSelect: Boolean) {
                if (isSelect) {
                    // Reaches the label by walking the view tree: child 0 of the TabLayout is
                    // taken as the tab strip, the tab's position picks its tab view, and that
                    // view's child 1 is cast to TextView. Any other layout makes a cast fail.
                    val tabSelect: TextView = (((tab_layout.getChildAt(0) as LinearLayout)
                            .getChildAt(tab.position) as LinearLayout).getChildAt(1) as TextView)
                    tabSelect.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    tabSelect.text = tab.text
                } else {
                    val tabUnSelect: TextView = (((tab_layout.getChildAt(0) as LinearLayout)
                            .getChildAt(tab.position) as LinearLayout).getChildAt(1) as TextView)
                    tabUnSelect.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    tabUnSelect.text = tab.text
                }
            }
        })
    }

    /**
     * Requests the sub-tags for typeId. Success builds the tabs, while the error and finish
     * callbacks do nothing, so the pager stays empty.
     */
    private fun getDanceTagList() {
        categoryPresenter.getDanceTagList(typeId, object : IOkCallback<List<CategorySubTagModel>>() {
            override fun onSuccess(data: List<CategorySubTagModel>, call: Call?, response: Response?) {
                initTabs(data)
            }

            override fun onError(call: Call?, response: Response?, e: Exception?) {

            }

            override fun onFinish() {

            }
        })
    }

}
