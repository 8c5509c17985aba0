/*
 * Hosts four tabs in a TabHost, each inflated from the same tab layout with its own icon and each
 * launching its own activity. The tabs are, in order, picked wallpapers, the day list, the
 * category list and the options screen. The first tab opens by default, and an update check starts
 * on every creation.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.lanmelix.wallpaper.R;
import com.lanmelix.wallpaper.UpdateManager;

/**
 * Activity底部导航程序
 */
public class MainActivity extends TabActivity {
	private TabHost tabHost;

	private View pickedTab;

	private View allTab;
	private View categoryTab;
	private View moreTab;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabhost);
		tabHost = getTabHost();
		// 精选图
		pickedTab = View.inflate(this, R.layout.tab, null);
		ImageView pickedIcon=(ImageView)pickedTab.findViewById(R.id.tab_imageview_icon);
		pickedIcon.setImageResource(R.drawable.picked_select);
		Intent intent_pickedTab = new Intent(this, PickedPaperActivity.class);
		// The indicator is a custom view, so the tag string is only the TabHost's identifier and
		// is never displayed.
		TabSpec spec_pickedTab = tabHost.newTabSpec("每日精选").setIndicator(pickedTab).setContent(intent_pickedTab);
		tabHost.addTab(spec_pickedTab);

		// 所有图片
		allTab = View.inflate(this, R.layout.tab, null);
		ImageView allIcon=(ImageView)allTab.findViewById(R.id.tab_imageview_icon);
		allIcon.setImageResource(R.drawable.all_select);
		Intent intent_allTab = new Intent(this, DayListActivity.class);
		TabSpec spec_allTab = tabHost.newTabSpec("全部").setIndicator(allTab).setContent(intent_allTab);
		tabHost.addTab(spec_allTab);

		// 自定义类别的图片
		categoryTab = View.inflate(this, R.layout.tab, null);
		ImageView categoryIcon=(ImageView)categoryTab.findViewById(R.id.tab_imageview_icon);
		categoryIcon.setImageResource(R.drawable.category_select);

		Intent intent_cateTab = new Intent(this, CategoryListActivity.class);
		TabSpec spec_categoryTab = tabHost.newTabSpec("更多")
				.setIndicator(categoryTab).setContent(intent_cateTab);
		tabHost.addTab(spec_categoryTab);

		// 设置按钮
		moreTab = View.inflate(this, R.layout.tab, null);
		ImageView moreIcon=(ImageView)moreTab.findViewById(R.id.tab_imageview_icon);
		moreIcon.setImageResource(R.drawable.more_select);
		
		Intent intent_moreTab = new Intent(this, OptionActivity.class);
		TabSpec spec_moreTab = tabHost.newTabSpec("分类").setIndicator(moreTab)
				.setContent(intent_moreTab);
		tabHost.addTab(spec_moreTab);
		
		// 导航器默认进入
		tabHost.setCurrentTab(0);

		// 检查升级
		new UpdateManager(MainActivity.this).checkForUpdate();
		
	}

}
