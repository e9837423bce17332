/*
 * Hosts the collection screen: once the layout is bound, a two-page ViewPager gets a fragment
 * adapter and is linked to a fixed-width TabLayout, so tapping a tab and swiping pages stay in
 * step. The first page is the video fragment with its own inner tag pager, and the second is built
 * from MusicCollectActivity with the code "1004". The header's left button (through btnClick) and
 * the back key both leave through back, which sets a cancelled result before finishing.
 */
package com.pellavio.module.collect;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellavio.R;
import com.pellavio.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseActivity {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.collect_view_page)
    ViewPager mViewPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        // Binding has to come before initView, because initView dereferences the bound tabLayout
        // and mViewPage fields.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        MyCollectActivity.ViewPagerAdapter mViewPagerAdapter = new MyCollectActivity.ViewPagerAdapter(getSupportFragmentManager());
        mViewPage.setAdapter(mViewPagerAdapter);
        mViewPage.setOffscreenPageLimit(1);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager builds the tabs from the adapter's page titles, so the adapter must
        // already be set on the pager.
        tabLayout.setupWithViewPager(mViewPage);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // A transparent indicator color hides the selection underline under the active tab.
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.transparent));
        /* *给 Tabs之间添加分割线 */
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        // SHOW_DIVIDER_MIDDLE draws the divider only between neighbouring tabs, not before the
        // first or after the last; the padding of 12 is in pixels.
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerPadding(12);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_divider_vertical));
        mViewPage.setCurrentItem(0);
    }

    public ViewPager getViewPager() {
        return mViewPage;
    }

    /**
     * Click handler for the header; only the left button acts, and every other id falls through to
     * the empty default.
     */
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.img_left_btn:
                back();
                break;
            default:
                break;
        }
    }
    private void back() {
        // The header button and the back key both leave through here with the same result.
        setResult(RESULT_CANCELED);
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK){
            back();
            result = true;
        }else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    /**
     * Both page fragments are created once in the constructor and getItem returns those same
     * instances; titles are looked up by the same index, so mTabTitles and mFragmentList must keep
     * the same length and order.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private String[] mTabTitles = {"视频", "音乐"};
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            Fragment videoFragment = new VideoCollectFragmentActivity();
            Fragment musicFragment = new MusicCollectActivity("1004");

            mFragmentList.add(videoFragment);
            mFragmentList.add(musicFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitles[position];
        }
    }
}
