/*
 * Fetches the sub-kinds of one dance tag and shows one pager page per kind, behind a leading page
 * for all kinds. onViewCreated subscribes a MusicPlayerPresenter and starts the tag request. The
 * success callback hands the list to initTabs, which fills a MusicAdapter, attaches it to the
 * ViewPager and links the TabLayout. Each page is a MusicCollectListFragment built with the kind
 * id, or with an empty id for the leading page.
 */
package com.pellavio.module.collect;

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

@SuppressLint("ValidFragment")
public class MusicCollectActivity extends MusicBaseFragment {

    private CategoryPresenter categoryPresenter;
    @BindView(R.id.tab_layout_music_collect)
    TabLayout tabLayoutMusic;
    @BindView(R.id.music_collect_view_pager)
    ViewPager musicViewPager;
    private Unbinder unbinder;
    private MusicAdapter musicAdapter;
    /**
     * Defaults to empty so the no-argument constructor still sends a non-null tagId. The other
     * constructor also keeps it in the arguments, so a fragment that the system recreates gets it
     * back.
     */
    private String typeId = "";

    public MusicCollectActivity() {
    }

    /**
     * Builds the fragment for one tag; typeId is later sent as the tagId of the kind-list request.
     */
    public MusicCollectActivity(String typeId) {
        this.typeId = typeId;
        Bundle args = new Bundle();
        args.putString("typeId", typeId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null arguments bundle leaves the field as it is; otherwise getString replaces it, and
        // this runs before onViewCreated sends the request.
        if (getArguments() != null) {
            typeId = getArguments().getString("typeId");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.fragment_music_collect_actiivty);
        View view=getContentView();
        unbinder = ButterKnife.bind(this, view);

        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Creates a player presenter for this fragment and subscribes it; the instance is not kept
        // in a field.
        new MusicPlayerPresenter(getActivity(), this, true).subscribe();
        getDanceTagList();
    }

    private void getDanceTagList(){
        categoryPresenter = new CategoryPresenter(mActivity);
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

    private void initTabs(List<CategorySubTagModel> obj) {
        // Page fragments go to this fragment's child manager, so they live and go with this view.
        musicAdapter = new MusicAdapter(getChildFragmentManager());
        // Fills the adapter before it is set on the pager, since getCount reads the fragment list
        // as soon as the adapter is attached.
        musicAdapter.setListInfo(obj);
        musicViewPager.setAdapter(musicAdapter);
        // Keeps one page on each side alive, so the neighbouring page fragment is already created
        // when swiping.
        musicViewPager.setOffscreenPageLimit(1);
        tabLayoutMusic.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayoutMusic.setTabGravity(TabLayout.GRAVITY_FILL);
        // Creates one tab per adapter page, with each tab's text taken from getPageTitle.
        tabLayoutMusic.setupWithViewPager(musicViewPager);
        tabLayoutMusic.setSelectedTabIndicatorColor(getActivity().getResources().getColor(R.color.transparent));
        tabLayoutMusic.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Only unselect and reselect restyle the text: unselect returns it to normal
                // weight, and reselect makes it bold.
                updateTabTextView(tab,false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                updateTabTextView(tab,true);
            }
        });

    }

    /**
     * Finds the tab's text by walking the TabLayout's own views. Its first child is the strip
     * holding one view per tab in position order, and the second child of each tab view is cast to
     * TextView. The casts depend on that internal layout of the support library.
     */
    private void updateTabTextView(TabLayout.Tab tab,boolean isSelect) {
        //获取到tabLayout中的LinearLayout
        LinearLayout tabStrip = (LinearLayout)tabLayoutMusic.getChildAt(0);
        LinearLayout tabView =(LinearLayout)tabStrip.getChildAt(tab.getPosition());
        TextView tabSelect = (TextView)tabView.getChildAt(1);//获取到当前的tab的TextView
        if (isSelect){
            tabSelect.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else {
            tabSelect.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        tabSelect.setText(tab.getText());
    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Holds page fragments and titles in two parallel lists, where index i of one matches index i
     * of the other.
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
         * Appends rather than replaces. Example: kinds A and B give three pages, in the order
         * leading page with an empty kind id, then A, then B. An empty list gives only the leading
         * page.
         */
        public void setListInfo(List<CategorySubTagModel> obj) {
            mTabTitles.add("全部");
            mFragmentList.add(new MusicCollectListFragment(""));
            for (CategorySubTagModel s: obj) {
                mTabTitles.add(s.getKindName());
                mFragmentList.add(new MusicCollectListFragment(s.getKindId()));
            }


        }
    }
}
