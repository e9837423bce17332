/*
 * Shows a swipeable full-screen gallery of image URLs and a "current/total" page counter. onCreate
 * reads the start position and the URL list from the launching Intent, then initialize wires the
 * title bar and counter, and loadPreviewView attaches the adapter and jumps to the start page. The
 * page listener keeps the counter text and advCurrentItem in step with the page the user lands on.
 */
package com.pellavio.module.master;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pellavio.R;
import com.pellavio.base.BaseActivity;
import com.pellavio.module.master.adapter.ImageViewAdapter;
import com.pellavio.view.ViewPagerFixed;

import java.util.List;

public class ImageViewPageActivity extends BaseActivity {

	 /**
	  * Filled from the "images" Intent extra; its size is the denominator of the counter text.
	  */
	 private List<String> images;//图片地址
	 private ImageViewAdapter dpAdapter;
	 /**
	  * Start page from the Intent, later overwritten with each selected page index.
	  */
	 private int advCurrentItem = 0;
	 private ViewPagerFixed  viewPager;
	 private TextView textView;

	 @BindView(R.id.title_name)
	 TextView title_name;
	 @BindView(R.id.layout_title_left)
	 RelativeLayout layoutTitleLeft;



	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_image_view);
		 ButterKnife.bind(this);
		 // The window colour call is made only on Lollipop or newer.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			 windowsColor("1001");
		 }

		Intent intent = getIntent();
		// Without an Intent both fields keep their defaults: page 0 and a null list.
		if (intent != null) {
			this.advCurrentItem = intent.getIntExtra("position", 0);
			this.images = (List<String>) intent.getSerializableExtra("images");
		}

		 initialize();
	 }


	//初始化
	 private void initialize() {
		 title_name.setText("图片查看");
		 viewPager = findViewById(R.id.viewpager);
		 textView =  findViewById(R.id.numtext);
		 // A start position of exactly 999 hides the counter; any other value shows "1/N" until a
		 // page change rewrites it.
		 if (advCurrentItem==999){
			 textView.setVisibility(View.GONE);
		 }else {
			 textView.setText("1/" + images.size());
		 }
		 loadPreviewView();
		 layoutTitleLeft.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 finish();
			 }
		 });
	 }


	 private void loadPreviewView() {
		 dpAdapter = new ImageViewAdapter(this, images);
		 viewPager.setAdapter(dpAdapter);
		 // The listener is attached before setCurrentItem, so a jump to a non-zero start page can
		 // reach onPageSelected and refresh the counter.
		 viewPager.setOnPageChangeListener(pageChangeListener);
		 viewPager.setCurrentItem(advCurrentItem);
	 }

	 private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		 @Override
		 public void onPageSelected(int position) {
			 // Positions are zero-based, so with five images, selecting position 2 shows "3/5".
			 textView.setText((position+1)+"/"+images.size());
			 advCurrentItem = position;
		 }
		 @Override
		 public void onPageScrolled(int arg0, float arg1, int arg2) {

		 }
		 @Override
		 public void onPageScrollStateChanged(int arg0) {

		 }
	 };



}
