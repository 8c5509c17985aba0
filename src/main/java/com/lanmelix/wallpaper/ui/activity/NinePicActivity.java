/*
 * Shows one category's thumbnails in a grid, using the category id and title that came in through
 * the intent. NinePicLoadTask runs with FALSE on create and again whenever the grid reaches its
 * last cell. pics is handed to NinePicAdapter, so the adapter reads what the task puts in it.
 * Image loading pauses while scrolling, and the visible cells are preloaded when scrolling stops.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanmelix.image.ImageLoader;
import com.lanmelix.image.ImageSizeUtil;
import com.lanmelix.wallpaper.AppSettings;
import com.lanmelix.wallpaper.R;
import com.lanmelix.wallpaper.ui.adapter.NinePicAdapter;
import com.lanmelix.wallpaper.ui.nav.HeaderBar;

import java.util.ArrayList;
import java.util.List;

public class NinePicActivity extends Activity implements 
OnScrollListener{
	NinePicAdapter adapter;
	private HeaderBar headerBar;
	private GridView gridView;
	List pics=new ArrayList();
	int lastLoadedPosition=0;
	int lastId=0;
	boolean loading=false;
	int categoryId;
	LinearLayout loadingLayout;
	// 小图计算
	private int thumbSize = Math.round((AppSettings.getInstance().getScreenWidth() - 18) / 2.0f) ;
	String thumbUrlSuffix = ImageSizeUtil.getBestSize(thumbSize, thumbSize);
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	static void resetLastLoadedPosition(NinePicActivity activity) {
		activity.lastLoadedPosition = 0;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.ninepic);
		headerBar=new HeaderBar(this);
		headerBar.addBackButton();
		
		ImageView refresh=headerBar.addRefreshButton();
		gridView=(GridView)findViewById(R.id.myGridView);

		adapter=new NinePicAdapter(pics, this, gridView);	
		

		refresh.setOnClickListener(new NinePicRefreshClickListener(this));		
		
		
		Intent intent=getIntent();
		// A missing extra leaves categoryId at 0.
		categoryId=intent.getIntExtra("categoryId", 0);
		String categoryTitle=intent.getStringExtra("categoryTitle");
		
		headerBar.addTitle(categoryTitle);
		loadingLayout=(LinearLayout) findViewById(R.id.loadingLinearLayout);
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(this);		
		
		
		NinePicLoadTask task=new NinePicLoadTask(this);
		task.execute(new Boolean[] { Boolean.FALSE });
			
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		final int total=view.getCount();
		final int end=view.getLastVisiblePosition();
		// Besides reaching the last cell past the previous trigger position, the grid must hold
		// more than six items, so a short first page starts no further loads.
		if(end==total-1 
				&& lastLoadedPosition<end
				&& total>6){		
			NinePicLoadTask task=new NinePicLoadTask(this);
			task.execute(new Boolean[] { Boolean.FALSE });
			lastLoadedPosition=end;
		}
	
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {// 滚动停止
			imageLoader.resume();
			int firstVisible = gridView.getFirstVisiblePosition();
			int lastVisible = gridView.getLastVisiblePosition();
			// Clamps the preload range to the last valid index.
			if (lastVisible >= gridView.getCount()) {
				lastVisible = gridView.getCount() - 1;
			}
			// Clears pending requests so only the cells now on screen are fetched.
			imageLoader.getQueue().clear();
			for (int i = firstVisible; i <= lastVisible; i++) {
				adapter.preload(i);
			}
		} else if(scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){ // 开始滚动
			imageLoader.pause();
		} else if(scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			imageLoader.pause();
		}
		
	}




}
