/*
 * Keeps a most-recent-first search history as a JSON string array in shared preferences. Every
 * change rewrites the whole list and then pushes the updated list to the view through
 * getSearchRecordList.
 */
package com.pellavio.module.search.mvp;

import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.pellavio.base.App;
import com.pellavio.base.BasePresenter;

import java.util.ArrayList;

public class SearchRecordListPresenter extends BasePresenter<ISearchRecordListView> {
    private final String SP_SEARCH_RECORD = "searchRecord";
    public SearchRecordListPresenter(ISearchRecordListView view) {
        super(view);
    }

    public void getSearchRecordList(){

       mView.getSearchRecordListSuccess(getListFromSp());
    }

    public void insert(String content){

        ArrayList<String>list = getListFromSp();
        // Removing an existing copy before adding keeps entries unique and moves a repeated search
        // to the front, e.g. [b, a, c] plus a becomes [a, b, c].
        if (list.contains(content)){
            list.remove(content);
        }
        list.add(0,content);
        saveList(list);
    }

    public void delete(int position){
        ArrayList<String>list = getListFromSp();
        // position must lie in 0..size-1, otherwise ArrayList throws IndexOutOfBoundsException.
        list.remove(position);
        saveList(list);
    }

    public void deleteAll(){
        ArrayList<String>list = new ArrayList<>();
        saveList(list);
    }

    private ArrayList<String> getListFromSp(){
        String searchRecordStr = App.getmSharedPreferences().getString(SP_SEARCH_RECORD,"");
        ArrayList<String>list;
        // An absent key yields the empty default, which is read as an empty history.
        if ("".equals(searchRecordStr)){
            list = new ArrayList<>();
        }else {
            list = mGson.fromJson(searchRecordStr,new TypeToken<ArrayList<String>>(){}.getType());
        }
        return list;
    }

    private void saveList(ArrayList<String>list){
        SharedPreferences.Editor mEditor = App.getmSharedPreferences().edit();
        String str = mGson.toJson(list);
        mEditor.putString(SP_SEARCH_RECORD,str);
        mEditor.apply();
        getSearchRecordList();
    }

}
