/*
 * Nested pager for the video page. It inflates a tab strip and a pager and fills the pager from a
 * child-fragment adapter with three VideoCollectFragment pages, tagged "1001", "1003" and "1002"
 * in that order. type chooses the page selected at start. Visibility hints raise the pager's
 * offscreen limit to 3 while this fragment is shown and drop it back to 1 when it is hidden.
 */
package com.pellavio.module.collect;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class VideoCollectFragmentActivity extends BaseFragment {


    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager_category)
    ViewPager mViewPagerCategory;
    private ViewPagerAdapter mAdapter;
    /**
     * Index of the starting page; the no-argument constructor leaves it at 0, which selects the
     * first tab.
     */
    private int type;

    public VideoCollectFragmentActivity() {

    }

    @SuppressLint("ValidFragment")
    public VideoCollectFragmentActivity(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.activity_video_collect, container, false);
        ButterKnife.bind(this, mView);
        initView();
        return mView;
    }

    private void initView() {
        initTabs();
    }

    private void initTabs() {
        // The child fragment manager makes the inner pages belong to this fragment rather than to
        // the activity, so they follow this fragment's lifecycle.
        mAdapter = new ViewPagerAdapter(getChildFragmentManager());
        mViewPagerCategory.setAdapter(mAdapter);
        mViewPagerCategory.setOffscreenPageLimit(1);
        // The current item is set before the tabs are linked, and setupWithViewPager then selects
        // the tab that matches the pager's current item.
        mViewPagerCategory.setCurrentItem(type);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setupWithViewPager(mViewPagerCategory);
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.transparent));
    }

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

    /**
     * Dereferences the pager directly, so it may only be called after onCreateView has bound it.
     */
    public void setOffscreenPageLimit(int x) {
        mViewPagerCategory.setOffscreenPageLimit(x);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Titles match the fragment list by index, so the second title belongs to the "1003" page
         * and the third to "1002".
         */
        private String[] mTabTitles = {"赛事", "表演", "教学"};
        private final ArrayList<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentList.add(new  VideoCollectFragment("1001"));
            mFragmentList.add(new  VideoCollectFragment("1003"));
            mFragmentList.add(new  VideoCollectFragment("1002"));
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


        /**
         * With this empty override the adapter never detaches or removes a page that leaves the
         * offscreen range, so each of the three fragments stays in the child fragment manager once
         * it has been added.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

    }
}
