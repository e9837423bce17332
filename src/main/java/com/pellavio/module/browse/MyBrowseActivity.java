/*
 * Hosts the browse history screen: a fixed tab bar over a ViewPager with two pages, video and
 * music. ViewPagerAdapter creates both fragments once in its constructor and always hands back
 * those same instances, with titles taken from a parallel array. Both the back key and the left
 * image button end the screen with RESULT_CANCELED.
 */
package com.pellavio.module.browse;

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

public class MyBrowseActivity extends BaseActivity {
    @BindView(R.id.tab_Layout)
    TabLayout tabLayout;
    @BindView(R.id.collect_view_page)
    ViewPager mViewPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        // Runs after setContentView so the annotated views exist to be found.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        ViewPagerAdapter mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPage.setAdapter(mViewPagerAdapter);
        // With only two pages, a limit of 1 keeps both fragments alive while either one is shown.
        mViewPage.setOffscreenPageLimit(1);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(mViewPage);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The indicator is made transparent, so this call draws no visible selection line.
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.transparent));

        // The TabLayout's first child is the strip that holds the tab views; dividers are drawn
        // only between tabs.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerPadding(12);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_divider_vertical));

        mViewPage.setCurrentItem(0);
    }

    public ViewPager getViewPager() {
        return mViewPage;
    }

    /**
     * Only img_left_btn has an action; clicks from any other id are ignored.
     */
    public void btnClick(View view) {
        switch (view.getId()) {
            case R.id.img_left_btn:
                back();
                break;
        }
    }

    /**
     * mFragmentList and mTabTitles must stay in the same order: index 0 is video and 1 is music. A
     * position above 1 makes getItem or getPageTitle throw.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private String[] mTabTitles = new String[]{"视频", "音乐"};

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            Fragment videoFragment = new VideoBrowseFragmentActivity();
            Fragment musicFragment = new MusicBrowseActivity("1004");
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

    private void back() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Returning true consumes the back key, so only back() runs and the default back handling is
     * skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
