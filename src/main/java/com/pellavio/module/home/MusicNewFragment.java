/*
 * Shows a scrollable row of tabs above a pager of music lists for one category. Once the view
 * exists, it subscribes a player presenter and asks a category presenter for the sub-tags of
 * typeId. When they arrive, initTabs builds a pager adapter with a leading page for an empty kind
 * id followed by one page per sub-tag, links the tabs to the pager, and makes the selected tab's
 * title bold. Views are bound with ButterKnife in onCreateView and unbound in onDestroyView, so
 * work arriving after that must not touch them.
 */
package com.pellavio.module.home;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pellavio.R;
import com.pellavio.base.MusicBaseFragment;
import com.pellavio.model.CategorySubTagModel;
import com.pellavio.module.category.mvp.CategoryPresenter;
import com.pellavio.module.music.MusicListFragment;
import com.pellavio.musicmanage.music.MusicPlayerPresenter;
import com.pellavio.network.IOkCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Suppressed lint for the argument constructor. The no-argument constructor leaves typeId as "",
 * unless the arguments (kept by the other constructor) give it back after a recreation.
 */
@SuppressLint("ValidFragment")
public class MusicNewFragment extends MusicBaseFragment {

    /**
     * Filled by the binding made in onCreateView and set back to null by unbind, so it is only
     * usable between onCreateView and onDestroyView.
     */
    @BindView(R.id.tabLayoutMusic)
    TabLayout tabLayoutMusic;
    @BindView(R.id.musicViewPager)
    ViewPager musicViewPager;
    /**
     * Replaced with a new adapter each time initTabs runs.
     */
    private MusicAdapter musicAdapter;
    private CategoryPresenter categoryPresenter;

    /**
     * Kept from onCreateView so onDestroyView can clear the bound view fields.
     */
    private Unbinder unbinder;

    /**
     * Sent to getDanceTagList as the category whose sub-tags become the tabs.
     */
    private String typeId = "";

    public MusicNewFragment() {
    }

    public MusicNewFragment(String typeId) {
        this.typeId = typeId;
        Bundle args = new Bundle();
        args.putString("typeId", typeId);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            typeId = getArguments().getString("typeId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The base class holds the inflated layout, and it is bound before being returned so the
        // @BindView fields are ready by onViewCreated.
        setContentView(R.layout.fragment_music_new_fragment);
        View contentView = getContentView();
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter gets this fragment and is subscribed at once, and no reference to it is
        // kept here.
        new MusicPlayerPresenter(getActivity(), this, true).subscribe();

        // Called here rather than in onCreate because initTabs writes to the bound tab layout and
        // pager.
        getDanceTagList();
    }

    private void getDanceTagList() {
        // A new presenter is made for each request, tied to the hosting activity.
        categoryPresenter = new CategoryPresenter(mActivity);
        categoryPresenter.getDanceTagList(typeId, new IOkCallback<List<CategorySubTagModel>>() {
            @Override
            public void onSuccess(List<CategorySubTagModel> obj, Call call, Response response) {
                // The views are gone once onDestroyView has unbound them.
                if (getView() == null) return;
                //根据返回结果设置tabs
                initTabs(obj);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
    }

    //设置Tabs
    private void initTabs(List<CategorySubTagModel> list) {

        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        musicAdapter = new MusicAdapter(getChildFragmentManager());
        musicAdapter.setListInfo(list);
        musicViewPager.setAdapter(musicAdapter);
        // Keeps up to three pages on each side of the current one alive, so near lists are not
        // rebuilt while swiping.
        musicViewPager.setOffscreenPageLimit(3);
        // Scrollable mode lets a long list of sub-tag titles run past the screen edge instead of
        // squeezing.
        tabLayoutMusic.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayoutMusic.setTabGravity(TabLayout.GRAVITY_FILL);
        // Builds the tabs from the adapter, taking each title from getPageTitle, so tab i and page
        // i always match.
        tabLayoutMusic.setupWithViewPager(musicViewPager);
        //设置Indicator活动时颜色
        tabLayoutMusic.setSelectedTabIndicatorColor(getActivity().getResources().getColor(R.color.transparent));
        // Selecting (or reselecting) a tab sets its text bold, and unselecting sets it back to normal weight.
        tabLayoutMusic.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabTextView(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabTextView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                updateTabTextView(tab, true);
            }
        });
    }

    /**
     * Holds two parallel lists in which index i in both is the same page, and getCount reads only
     * the fragment list, so titles and fragments must be added in step.
     */
    class MusicAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> mFragmentList = new ArrayList<>();
        private ArrayList<String> mTabTitles = new ArrayList<>();

        public MusicAdapter(FragmentManager fm) {
            super(fm);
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
            return mTabTitles.get(position);
        }

        /**
         * Appends rather than replaces, so it runs once per new adapter. With two sub-tags A and B
         * the pager gets three pages: the leading one with kind id "", then A, then B. An empty
         * list still leaves that one page.
         */
        public void setListInfo(List<CategorySubTagModel> list) {
            mTabTitles.add("全部");
            mFragmentList.add(new MusicListFragment(""));

            // The list must not be null, since the loop iterates it directly.
            for (CategorySubTagModel s : list) {
                mTabTitles.add(s.getKindName());
                mFragmentList.add(new MusicListFragment(s.getKindId()));
            }
        }
    }

    //改变tab选中和未选中的显示字体
    private void updateTabTextView(TabLayout.Tab tab, boolean isSelect) {
        // Depends on TabLayout's own view tree: its first child is the strip of tab views, a tab's
        // index in the strip equals tab.getPosition(), and each tab view's second child is its
        // title TextView.
        LinearLayout tabStrip = (LinearLayout) tabLayoutMusic.getChildAt(0);
        LinearLayout tabView = (LinearLayout) tabStrip.getChildAt(tab.getPosition());
        TextView tabSelect = (TextView) tabView.getChildAt(1);
        if (isSelect) {
            tabSelect.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            tabSelect.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        // Sets the title again from the tab so the text matches the tab after the style change.
        tabSelect.setText(tab.getText());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears tabLayoutMusic and musicViewPager, so code running after this point must check
        // getView() first, as onSuccess does.
        unbinder.unbind();
    }

}
