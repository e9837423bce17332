/*
 * Builds a tab pager from category tags. setListInfo adds one title and one CategoryFragment per
 * entry, made from the tag id and kind id, in list order. The pager then reads pages and titles by
 * the same index, and because both lists grow together, index i names the same entry in each.
 */
package com.pellavio.module.category.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pellavio.model.CategorySubTagModel;
import com.pellavio.module.category.CategoryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One CategoryFragment per dance kind, titled with the kind's name.
 */
public class CategoryViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mTabTitles = new ArrayList<>();

    public CategoryViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends rather than replaces, so a second call adds its entries after the existing ones. The
     * pager only sees new pages after notifyDataSetChanged.
     */
    public void setListInfo(List<CategorySubTagModel> list) {
        for (CategorySubTagModel item : list) {
            mTabTitles.add(item.getKindName());
            mFragmentList.add(new CategoryFragment(item.getTagId(), item.getKindId()));
        }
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
}
