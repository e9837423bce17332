/*
 * Lists the galleries of one kind, ten per page, in a ListView with pull-to-refresh and load-more
 * on scroll. Every onResume goes back to page 1, so returning from a gallery reloads the list.
 * pageNo and the scroll listener's loading and last-page flags are shared by refreshing, the
 * scroll callback and the reply. Page 1 replaces the adapter's rows, later pages are appended, and
 * pageNo advances only while pages remain. Tapping a row opens PhotoItemListActivity for that
 * row's gallery.
 */
package com.pellavio.module.photo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pellavio.R;
import com.pellavio.base.BaseFragment;
import com.pellavio.base.BaseListOnScrollListener;
import com.pellavio.model.Page;
import com.pellavio.model.PhotoModel;
import com.pellavio.network.IOkCallback;
import com.pellavio.network.OkGoUtil;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The lint check is suppressed because of the constructor taking kindId. That constructor keeps
 * kindId in the arguments too, and onCreate reads it back, so a re-created fragment keeps it.
 */
@SuppressLint("ValidFragment")
public class PhotoListFragment extends BaseFragment {

    @BindView(R.id.text_no_msg)
    TextView textNoMsg;
    @BindView(R.id.no_data)
    LinearLayout noData;
    @BindView(R.id.recycler_view_photo)
    ListView recyclerViewPhoto;
    @BindView(R.id.swipe_refresh_photo)
    SwipeRefreshLayout swipeRefreshPhoto;

    /**
     * Next page to request. initView advances it and refreshing resets it to 1.
     */
    private int pageNo = 1;
    Unbinder unbinder;
    private PhotoListAdapter photoAdapter;
    private String kindId;


    /**
     * Created in onViewCreated. refreshing and the replies use it, so they depend on the view
     * having been created first.
     */
    private BaseListOnScrollListener baseListOnScrollListener;

    /**
     * Used when the system re-creates the fragment; onCreate then reads kindId back from the
     * arguments.
     */
    public PhotoListFragment() {

    }

    public PhotoListFragment(String kindId) {
        super();
        this.kindId = kindId;
        Bundle args = new Bundle();
        args.putString("kindId", kindId);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            kindId = getArguments().getString("kindId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        photoAdapter = new PhotoListAdapter(mContext);


        /*下拉刷新*/
        swipeRefreshPhoto.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing();
            }
        });

        /*上拉加载*/
        baseListOnScrollListener = new BaseListOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Sends pageNo as it stands, because initView has already moved it past the last
                // page received.
                postGalleryList();
            }
        };

        recyclerViewPhoto.setOnScrollListener(baseListOnScrollListener);

        recyclerViewPhoto.setAdapter(photoAdapter);

        recyclerViewPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(getActivity(), PhotoItemListActivity.class);
                // The tag that PhotoListAdapter.getView set holds this row's model, so no position
                // lookup is needed.
                intent.putExtra("photo", (PhotoModel) view.getTag());
                getActivity().startActivity(intent);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs on first show, which is why onViewCreated loads nothing itself.
        refreshing();

    }

    private void refreshing() {
        pageNo = 1;
        // Reopens paging. Otherwise a list that once reached its last page would never load more
        // after a refresh.
        baseListOnScrollListener.setLastPage(false);
        postGalleryList();
    }

    public void postGalleryList() {

        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", 10);
        params.put("kindId", kindId);

        String result = mGson.toJson(params);

        OkGoUtil.getInstance().post("https://api.photo-gallery.example/app/gallery/query/page", result, mActivity, new IOkCallback<Page<PhotoModel>>() {

            @Override
            public void onSuccess(Page<PhotoModel> obj, Call call, Response response) {
                // The user may have left: the bound views are gone.
                if (getView() == null) return;
                // Rows and the empty panel are swapped by visibility; initView does the paging
                // bookkeeping.
                if (obj != null && obj.getList().size() > 0) {
                    noData.setVisibility(View.GONE);
                    recyclerViewPhoto.setVisibility(View.VISIBLE);
                    initView(obj);
                } else {
                    noData.setVisibility(View.VISIBLE);
                    recyclerViewPhoto.setVisibility(View.GONE);
                    textNoMsg.setText("空空如也");
                }
                swipeRefreshPhoto.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // OkGoUtil has told the user; the same page can be asked for again.
                baseListOnScrollListener.setLoading(false);
                if (getView() != null) swipeRefreshPhoto.setRefreshing(false);
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });

    }

    /**
     * Example: with getLast() 2, page 1 replaces the rows and moves pageNo to 2. Page 2 is
     * appended, pageNo stays 2, and the listener is marked as being on its last page.
     */
    private void initView(Page<PhotoModel> data) {
        if (pageNo == 1) {
            photoAdapter.setList(data.getList());
        } else {
            photoAdapter.addList(data.getList());
        }
        photoAdapter.notifyDataSetChanged();
        baseListOnScrollListener.setLoading(false);
        if (pageNo >= data.getLast()) baseListOnScrollListener.setLastPage(true);
        else pageNo += 1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; this is why the replies check getView before touching them.
        unbinder.unbind();
    }
}
