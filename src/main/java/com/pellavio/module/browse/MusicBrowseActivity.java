/*
 * Fragment that shows music for one category type as swipeable tabs. Once its view exists it
 * subscribes a MusicPlayerPresenter, then asks CategoryPresenter for the sub-tags of typeId; on
 * success initTabs builds a MusicAdapter with a first page titled 全部 plus one page per tag, and
 * ties it to the ViewPager and TabLayout. ButterKnife binds views in onCreateView and unbinds them
 * in onDestroyView, so the request callback checks for a live view first.
 */
package com.pellavio.module.browse;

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
import com.pellavio.musicmanage.music.MusicPlayerPresenter;
import com.pellavio.network.IOkCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 音乐浏览
 */
@SuppressLint("ValidFragment")
public class MusicBrowseActivity extends MusicBaseFragment {
    /**
     * tabLayoutMusic and musicViewPager are set by ButterKnife.bind in onCreateView and nulled by
     * unbind in onDestroyView, so they are usable only between those two calls.
     */
    @BindView(R.id.tab_layout_music_collect)
    TabLayout tabLayoutMusic;
    @BindView(R.id.music_collect_view_pager)
    ViewPager musicViewPager;
    private Unbinder unbinder;
    private MusicAdapter musicAdapter ;
    private CategoryPresenter categoryPresenter;
    /**
     * Starts as "" for the no-argument constructor; onCreate overwrites it from the arguments, and
     * it becomes null if arguments exist without the typeId key.
     */
    private String typeId = "";

    public MusicBrowseActivity(){

    }

    // typeId is also kept in the arguments, so a fragment that the system recreates gets it back.
    public MusicBrowseActivity(String typeId){
        this.typeId = typeId;
        Bundle args = new Bundle();
        args.putString("typeId", typeId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            typeId = getArguments().getString("typeId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_music_collect_actiivty);
        View view = getContentView();
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new MusicPlayerPresenter(getActivity(), this, true).subscribe();
        getDanceTagList();
    }

    private void getDanceTagList(){
        categoryPresenter = new CategoryPresenter(mActivity);
        // onError leaves the pager without an adapter; the loading dialog is dismissed in
        // onFinish.
        categoryPresenter.getDanceTagList(typeId, new IOkCallback<List<CategorySubTagModel>>() {
            @Override
            public void onSuccess(List<CategorySubTagModel> obj, Call call, Response response) {
                // The views are gone once onDestroyView has unbound them.
                if (getView() == null) return;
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

    /**
     * list must not be null, since setListInfo loops over it; an empty list still gives one tab,
     * 全部. A new adapter is built on each call, replacing the old one.
     */
    private void initTabs(List<CategorySubTagModel> list) {
        musicAdapter = new MusicAdapter(getChildFragmentManager());
        musicAdapter.setListInfo(list);
        musicViewPager.setAdapter(musicAdapter);
        // 预加载的页面数量
        musicViewPager.setOffscreenPageLimit(3);

        tabLayoutMusic.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayoutMusic.setTabGravity(TabLayout.GRAVITY_FILL);
        // Must follow setAdapter: setupWithViewPager builds the tabs from the adapter's
        // getPageTitle values.
        tabLayoutMusic.setupWithViewPager(musicViewPager);
        // 去掉指示器颜色
        tabLayoutMusic.setSelectedTabIndicatorColor(getActivity().getResources().getColor(R.color.transparent));
        // The typeface is set to bold only when a selected tab is tapped again and back to normal
        // when a tab is left; a first selection leaves it unchanged.
        tabLayoutMusic.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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
     * Creates all page fragments up front and keeps them; getItem hands back the stored fragment
     * for a position instead of making one.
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
         * Appends without clearing, keeping titles and fragments at matching indexes. For tags A
         * (kindId "5") and B (kindId "7") the titles become 全部, A, B and the fragments get "",
         * "5", "7".
         */
        public void setListInfo(List<CategorySubTagModel> list){
            mTabTitles.add("全部");
            mFragmentList.add(new MusicBrowseListFragment(""));
            for(CategorySubTagModel s: list){
                mTabTitles.add(s.getKindName());
                mFragmentList.add(new MusicBrowseListFragment(s.getKindId()));
            }
        }
    }

    /**
     * 切换标签文字的粗细
     */
    private void updateTabTextView(TabLayout.Tab tab, boolean isSelect) {
        // Walks TabLayout's default view tree: child 0 is the tab strip, each tab is a
        // LinearLayout, and its text is the child at index 1; another layout makes these casts
        // throw ClassCastException.
        LinearLayout tabStrip = (LinearLayout) tabLayoutMusic.getChildAt(0);
        LinearLayout tabView = (LinearLayout) tabStrip.getChildAt(tab.getPosition());
        TextView tabSelect = (TextView) tabView.getChildAt(1);
        if (isSelect) {
            tabSelect.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            tabSelect.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        tabSelect.setText(tab.getText());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields; a second unbind on the same Unbinder throws
        // IllegalStateException.
        unbinder.unbind();
    }
}
