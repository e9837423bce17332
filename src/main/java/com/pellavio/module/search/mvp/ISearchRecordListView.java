/*
 * View callback that receives the saved search history, most recent entry first.
 */
package com.pellavio.module.search.mvp;

import com.pellavio.base.BaseView;

import java.util.ArrayList;

public interface ISearchRecordListView extends BaseView {

    void getSearchRecordListSuccess(ArrayList<String>recordList);
}
