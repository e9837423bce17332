/*
 * Hosts three video lists as swipeable pages under a fixed, full-width tab bar, with a back button
 * that closes the screen. onCreate must set the layout before binding views, and initTabs then
 * wires the pager to the tab bar, which takes its titles from the pager adapter.
 */
package com.pellavio.module.members;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pellavio.R;
import com.pellavio.base.BaseActivity;
import com.pellavio.module.home.CompetitionFragment;
import com.pellavio.module.home.PerformanceFragment;
import com.pellavio.module.home.TeachingFragment;

import java.util.ArrayList;

/**
 * 会员视频
 */

public class MembersVideoActivity extends BaseActivity {

    @BindView(R.id.img_left_btn_members)
    ImageView imgLeftBtnMembers;
    @BindView(R.id.tab_members_layout)
    TabLayout tabMembersLayout;
    @BindView(R.id.members_view_page)
    ViewPager membersViewPage;

    private int type;
    private ViewPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_video);
        // Binding looks views up in the window, so it has to come after setContentView.
        ButterKnife.bind(this);
        initTabs();
    }


    private void initTabs() {
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        membersViewPage.setAdapter(mAdapter);
        // One page on each side of the current one is kept alive.
        membersViewPage.setOffscreenPageLimit(1);
        membersViewPage.setCurrentItem(type);
        tabMembersLayout.setTabMode(TabLayout.MODE_FIXED);
        tabMembersLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // This runs after setAdapter so the tabs are built from the adapter's page titles.
        tabMembersLayout.setupWithViewPager(membersViewPage);
        // A transparent indicator hides the underline under the selected tab.
        tabMembersLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.transparent));

    }

    @OnClick(R.id.img_left_btn_members)
    public void onViewClicked() {
        finish();
    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Titles are paired with fragments by index only; both hold three entries.
         */
        private String[] mTabTitles = new String[]{"赛事", "表演", "教学"};
        private final ArrayList<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
            // The fragments are made once, here, and getItem hands back these same instances.
            mFragmentList.add(new PerformanceFragment("1001",true));
            mFragmentList.add(new CompetitionFragment("1003",true));
            mFragmentList.add(new TeachingFragment("1002",true));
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
         * With an empty body, a fragment is not detached when its page moves out of the offscreen
         * range.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

}
