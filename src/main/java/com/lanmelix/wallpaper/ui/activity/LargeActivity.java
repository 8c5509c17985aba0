/*
 * Pages through wallpapers full screen in a ViewPager, with save, set-as-wallpaper and share
 * buttons. The intent's "flag" picks the source: 1 takes a URL array and appends the thumbnail
 * size suffix, 2 hands a single URL and id to LargeImageLoadTask, and 3 takes a URL list and
 * replaces each suffix. currentIndex starts at the intent's index, and saveImage reads it to pick
 * the file name; the page-change listener receives the activity too. saveImage and applyWallpaper
 * are given a bitmap, dismiss progressDialog and report the outcome with a toast.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmelix.cache.FileCache;
import com.lanmelix.image.BitmapUtil;
import com.lanmelix.image.ImageLoader;
import com.lanmelix.image.ImageSizeUtil;
import com.lanmelix.wallpaper.AppSettings;
import com.lanmelix.wallpaper.R;
import com.lanmelix.wallpaper.ui.adapter.ImagePagerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** 
 *  图片展示
 * 
 */
public class LargeActivity extends Activity {
	private RelativeLayout leftLayout;
	private Button saveButton;
	private Button setButton;
	private Button shareButton;


	TextView titleView;
	ProgressDialog progressDialog;
	ViewPager viewPager;
	
	List<String> imageList=new ArrayList<String>();
	
	/**
	 * The paging thumbnails request full screen width at half screen height. The full-size suffix
	 * asks for twice the screen width at full height, unless onCreate lowers it for certain device
	 * models.
	 */
	String thumbUrlSuffix = ImageSizeUtil.getBestSize(AppSettings.getInstance().getScreenWidth(), AppSettings.getInstance().getScreenHeight() / 2);
	String fullUrlSuffix = ImageSizeUtil.getBestSize(AppSettings.getInstance().getScreenWidth() * 2, AppSettings.getInstance().getScreenHeight());
	
	int index;
	int currentIndex;
	// 传递屏幕img
	private String[] urls;
	private String deviceModel = Build.MODEL;

	int imageId;
	private String url;
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	// 保存当前图片到存储卡
	static void saveImage(LargeActivity activity, Bitmap bitmap) {
		// A null bitmap returns at once, without dismissing the dialog or showing a toast.
		if (bitmap != null) {
			// A null cache directory is treated as unusable storage, so nothing is written.
			if (FileCache.getCacheDir() == null) {
				activity.progressDialog.dismiss();
				Toast.makeText(activity, "手机sd卡没装好，不能保存", Toast.LENGTH_SHORT).show();
			} else {
				// The file name is the text after the last '/' of the current page's URL; for
				// example ".../x/pic.jpg" gives "pic.jpg".
				String fileName = activity.imageList.get(activity.currentIndex)
						.substring(activity.imageList.get(activity.currentIndex).lastIndexOf("/") + 1);
				// The file goes under externalRoot plus lanmelixDir, the same folder named in the
				// success toast.
				BitmapUtil.saveBitmap(bitmap, AppSettings.externalRoot + AppSettings.lanmelixDir + fileName);
				activity.progressDialog.dismiss();
				Toast.makeText(activity, "已经保存到存储卡目录/" + AppSettings.lanmelixDir + "中", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	// 设置为桌面壁纸
	static void applyWallpaper(LargeActivity activity, Bitmap bitmap) {
		if (bitmap != null) {
			try {
				// Context.setWallpaper writes the bitmap as the system wallpaper; an IOException
				// shows the failure toast and is logged.
				activity.setWallpaper(bitmap);
				activity.progressDialog.dismiss();
				Toast.makeText(activity, "设置壁纸成功", Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				activity.progressDialog.dismiss();
				Toast.makeText(activity, "设置壁纸失败", Toast.LENGTH_SHORT).show();
				Log.e("LargeActivity", "设置壁纸失败", e);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.large);
		
		leftLayout = (RelativeLayout) findViewById(R.id.left);
		titleView = (TextView) findViewById(R.id.titleText);
		saveButton = (Button) findViewById(R.id.save);
		setButton = (Button) findViewById(R.id.set);
		shareButton = (Button) findViewById(R.id.share);

		// 屏幕图片展示
		viewPager = (ViewPager) findViewById(R.id.viewpagerLayout);
		
		// Guards the contains() calls below, which would throw on a null model.
		if(deviceModel == null) {
			deviceModel = "";
		}
		
		// For these models the full-size suffix drops to plain screen width by height instead of
		// double width. contains() is case-sensitive, so both casings are checked.
		if ("M030".equalsIgnoreCase(deviceModel) || "M031".equalsIgnoreCase(deviceModel) ||
				"M032".equalsIgnoreCase(deviceModel) || "M9".equalsIgnoreCase(deviceModel) || 
				"M8".equalsIgnoreCase(deviceModel) || "MX".equalsIgnoreCase(deviceModel) || 
				deviceModel.contains("meizu") || deviceModel.contains("MEIZU")) {
			fullUrlSuffix = ImageSizeUtil.getBestSize(AppSettings.getInstance().getScreenWidth(), AppSettings.getInstance().getScreenHeight());
		} 
		Intent intent = getIntent();
		// With no flag the default 0 matches no branch, so the pager gets no adapter.
		int flag = intent.getIntExtra("flag", 0);
		// flag=1两个界面图片浏览
		if (1 == flag) {
			index = intent.getIntExtra("index", 0);
			// 获取图片资源
			urls = intent.getStringArrayExtra("urls");
			for(int i = 0; i < urls.length; i++) {
				imageList.add(ImageSizeUtil.addSuffix(urls[i], thumbUrlSuffix));
			}
			ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(this,	imageList);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(index);
			// The title is 1-based: index 2 of a 5-image list shows "3/5".
			titleView.setText((index + 1) + "/" + imageList.size());
		}
		// flag=2网络单个图片展示
		else if (2 == flag) {
			url = intent.getStringExtra("url");
			imageId = intent.getIntExtra("id", 0);
			index = intent.getIntExtra("index", 0);
			LargeImageLoadTask task = new LargeImageLoadTask(this);
			task.execute();
		} // flag=3从本地显示
		else if (3 == flag) {
			// The intent's list replaces the field's empty list, and its entries are rewritten in
			// place.
			imageList = intent.getStringArrayListExtra("imageList");
			for(int i = 0; i < imageList.size(); i++) {
				imageList.set(i, ImageSizeUtil.replaceSuffix(imageList.get(i), thumbUrlSuffix));
			}
			index = intent.getIntExtra("index", 0);
			ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(this, imageList);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(index);
			titleView.setText((index + 1) + "/" + imageList.size());
		}
		
		// Flag 2 sets no pager here, but currentIndex still takes the intent's index.
		currentIndex = index;
		
		// 保存图片
		saveButton.setOnClickListener(new OriginalImageDownloadClickListener(this));
		// 设置桌面
		setButton.setOnClickListener(new OriginalImageClickListener(this));
		shareButton.setOnClickListener(new ShareImageClickListener(this));
		// 监听图片页面切换
		viewPager.setOnPageChangeListener(new LargePageChangeListener(this));
		// 监听返回按钮
		leftLayout.setOnClickListener(new LargeCloseClickListener(this));
	}

}
