/*
 * Shows three VideoBrowseFragment pages, one per tag, in a ViewPager linked to a fixed TabLayout.
 * The constructor's type picks the starting tab; the empty constructor leaves it at 0, the first
 * tab. The adapter builds the page fragments once and keeps them, and the offscreen page limit
 * widens while this fragment is visible to the user and narrows when it is not.
 */
package com.pellavio.module.browse;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellavio.R;
import com.pellavio.base.BaseFragment;

import java.util.ArrayList;

public class VideoBrowseFragmentActivity extends BaseFragment {
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager_category)
    ViewPager mViewPagerCategory;
    private ViewPagerAdapter mAdapter;

    /**
     * Index of the tab that is selected first.
     */
    private int type;

    @SuppressLint("ValidFragment")
    public VideoBrowseFragmentActivity(int type) {
        this.type = type;
    }


    public VideoBrowseFragmentActivity() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.activity_video_collect, container, false);
        ButterKnife.bind(this, mView);
        initView();
        return mView;
    }


    private void initView() {
        initTabs();
    }

    private void initTabs() {

        // Uses the child fragment manager because the pages are nested inside this fragment.
        mAdapter = new ViewPagerAdapter(getChildFragmentManager());
        mViewPagerCategory.setAdapter(mAdapter);
        mViewPagerCategory.setOffscreenPageLimit(1);

        // The current item is set before setupWithViewPager, so the tabs start on the page that
        // type selects.
        mViewPagerCategory.setCurrentItem(type);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setupWithViewPager(mViewPagerCategory);
        // A transparent indicator hides the underline under the selected tab.
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.transparent));

    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Titles pair with mFragmentList by index, so tab two shows tag "1003" and tab three shows
         * "1002"; reordering one list requires reordering the other.
         */
        private String[] mTabTitles = new String[]{"赛事", "表演", "教学"}; //设置tab的文本
        private final ArrayList<Fragment> mFragmentList = new ArrayList<>();


        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentList.add(new VideoBrowseFragment("1001"));
            mFragmentList.add(new VideoBrowseFragment("1003"));
            mFragmentList.add(new VideoBrowseFragment("1002"));

        }


        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }


        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * 重写这个方法，将设置每个Tab的标题
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitles[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不销毁页面，保留已创建的Fragment
        }
    }

    /**
     * A parent pager can call this before onCreateView has bound the pager, hence the null checks.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mViewPagerCategory != null) {
                mViewPagerCategory.setOffscreenPageLimit(3);
            }
        } else {
            if (mViewPagerCategory != null) {
                mViewPagerCategory.setOffscreenPageLimit(1);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Only valid after onCreateView, because the pager field is not checked for null here.
     */
    public void setOffscreenPageLimit(int x) {
        mViewPagerCategory.setOffscreenPageLimit(x);
    }

}
