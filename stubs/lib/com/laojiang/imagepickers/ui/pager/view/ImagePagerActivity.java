// Stand-in for imagepickers (com.laojiang.imagepickers.ui.pager.view.ImagePagerActivity): swipes through picked images.
package com.laojiang.imagepickers.ui.pager.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.laojiang.imagepickers.ImagePicker;
import com.laojiang.imagepickers.data.MediaDataBean;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends Activity {
    private static final String EXTRA_IMAGES = "images", EXTRA_POSITION = "position";

    public static void start(Activity activity, ArrayList<MediaDataBean> images, int position) {
        activity.startActivity(new Intent(activity, ImagePagerActivity.class)
                .putParcelableArrayListExtra(EXTRA_IMAGES, images).putExtra(EXTRA_POSITION, position));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<MediaDataBean> images = getIntent().getParcelableArrayListExtra(EXTRA_IMAGES);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images == null ? 0 : images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePagerActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImagePicker.getDisplayer().display(ImagePagerActivity.this, images.get(position).getMediaPath(), image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
        setContentView(pager);
    }
}
