/*
 * Lists wallpapers grouped by day, loading the first page in onCreate and another page whenever
 * the list is scrolled to its last row. loadDays turns each album from WallpaperApi into one
 * PhotoInfo row with up to four image URLs. DayListLoadTask is started from onCreate and from
 * scrolling, and the refresh button gets its own listener. lastLoadedPosition keeps one bottom
 * position from starting a second load, and resetLastLoadedPosition sets it back to 0. Image
 * loading pauses while the list moves, and the rows on screen are preloaded when it stops.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanmelix.api.ApiException;
import com.lanmelix.api.WallpaperApi;
import com.lanmelix.api.model.Album;
import com.lanmelix.api.model.Profile;
import com.lanmelix.image.DateFormatUtil;
import com.lanmelix.image.ImageLoader;
import com.lanmelix.wallpaper.R;
import com.lanmelix.wallpaper.ui.adapter.DayListAdapter;
import com.lanmelix.wallpaper.ui.model.PhotoInfo;
import com.lanmelix.wallpaper.ui.nav.ExitController;
import com.lanmelix.wallpaper.ui.nav.HeaderBar;

import java.util.ArrayList;
import java.util.List;

public class DayListActivity extends Activity implements OnScrollListener{
	ListView dayList;
	List<PhotoInfo> days=new ArrayList<PhotoInfo>();
	int lastLoadedPosition=0;
	boolean loading=false;
	LinearLayout loadingLayout;
	DayListAdapter adapter;
	private ImageView headerButton;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	// 加载每日图片，loadMore时从已有最后一天继续；每天最多取四张
	// The days are added to loaded, off the UI thread; the task adds them to the activity's list,
	// which the adapter reads, on the UI thread.
	static boolean loadDays(DayListActivity activity, boolean loadMore, boolean refresh, List<PhotoInfo> loaded) throws ApiException {
		int date;
		if (loadMore) {
			// A follow-up page needs at least seven days already listed; with fewer, false comes
			// back and no API call is made.
			if (activity.days.size() < 7) {
				return false;
			}
			// The next page starts the day before the last listed day. The last date string is
			// parsed to an int, handed to previousDay, and the result is parsed again.
			date = Integer.parseInt(DateFormatUtil.previousDay(Integer.parseInt(activity.days.get(activity.days.size() - 1).getDate())));
		} else {
			// Date 0 is what the first page, and a refresh, asks the API for.
			date = 0;
		}
		List list;
		if (refresh) {
			list = WallpaperApi.getAllImages(date, true);
		} else {
			list = WallpaperApi.getAllImages(date);
		}
		if (list != null && !list.isEmpty()) {
			// The list is raw, so each element is cast to Album here; null albums are skipped.
			for (Album dayData : (List<Album>) list) {
				if (dayData != null) {
					PhotoInfo day = new PhotoInfo();
					day.setDate(dayData.getDate());
					List<Profile> pictures = dayData.getItems();
					if (pictures != null && pictures.size() > 0) {
						if (pictures.get(0) != null) {
							day.setBigImageUrl(pictures.get(0).getUrl());
							// The row id comes from the first non-null picture among the first
							// four while getId() still reports 0. For example, if picture 0 is
							// null, picture 1's id is used.
							if (day.getId() == 0) {
								day.setId(pictures.get(0).getId());
							}
						}
						if (pictures.size() > 1 && pictures.get(1) != null) {
							day.setImage1Url(pictures.get(1).getUrl());
							if (day.getId() == 0) {
								day.setId(pictures.get(1).getId());
							}
						}
						if (pictures.size() > 2 && pictures.get(2) != null) {
							day.setImage2Url(pictures.get(2).getUrl());
							if (day.getId() == 0) {
								day.setId(pictures.get(2).getId());
							}
						}
						if (pictures.size() > 3 && pictures.get(3) != null) {
							day.setImage3Url(pictures.get(3).getUrl());
							if (day.getId() == 0) {
								day.setId(pictures.get(3).getId());
							}
						}
						// A day whose picture list is null or empty adds no row, yet true is still
						// returned because the API list itself was non-empty.
						loaded.add(day);
					}
				}
			}
			return true;
		}
		return false;
	}
	
	static void resetLastLoadedPosition(DayListActivity activity) {
		activity.lastLoadedPosition = 0;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daylist);
		dayList=(ListView) findViewById(R.id.myListView);
		HeaderBar headerBar=new HeaderBar(this);
		headerBar.addTitle(getString(R.string.all));
		adapter=new DayListAdapter(this,days, dayList);
		dayList.setAdapter(adapter);	
		dayList.setOnScrollListener(this);
				
		loadingLayout=(LinearLayout) findViewById(R.id.loadingLinearLayout);
		headerButton = headerBar.addRefreshButton();
		headerButton.setOnClickListener(new DayListRefreshClickListener(this));
		
		DayListLoadTask task=new DayListLoadTask(this);
		task.execute();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (new ExitController(this).handleBackKey(keyCode, event)) return true;
    	return super.onKeyDown(keyCode, event);
    } 

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		// A load starts only when the last row is visible and lies beyond the position that last
		// started one. For example, last visible 9 with lastLoadedPosition 9 does nothing, so
		// repeated callbacks at the bottom start a single task.
		if((view.getLastVisiblePosition()== (view.getCount()-1))&&lastLoadedPosition<view.getLastVisiblePosition()){
			DayListLoadTask task=new DayListLoadTask(this,true,false);
			task.execute();
			lastLoadedPosition=view.getLastVisiblePosition();
		}
	
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {// 滚动停止
			imageLoader.resume();
			int firstVisible = dayList.getFirstVisiblePosition();
			int lastVisible = dayList.getLastVisiblePosition();
			// Keeps the preload range within valid indices even if the reported last position runs
			// past the count.
			if (lastVisible >= dayList.getCount()) {
				lastVisible = dayList.getCount() - 1;
			}
			// Pending image requests are dropped first, so only rows on screen now are queued, not
			// rows scrolled past.
			imageLoader.getQueue().clear();
			for (int i = firstVisible; i <= lastVisible; i++) {
				adapter.preload(i);
			}
		} else if(scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){ // 开始滚动
			// Loading waits while a finger drags the list; resume() in the idle branch restarts
			// it.
			imageLoader.pause();
		} else if(scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			imageLoader.pause();
		}
	
	}
	
}
