package com.lanmelix.wallpaper.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanmelix.api.ApiException;
import com.lanmelix.api.WallpaperApi;
import com.lanmelix.api.model.Attachment;
import com.lanmelix.wallpaper.R;
import com.lanmelix.wallpaper.ui.nav.ExitController;
import com.lanmelix.wallpaper.ui.nav.HeaderBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Tapping a row opens the grid of pictures for that category; the rows come from the categories
 * list.
 */
public class CategoryListActivity extends Activity implements OnItemClickListener{
	ListView categoryList;
	List<Attachment> categories=new ArrayList<Attachment>();
	ProgressDialog loadingDialog;
	boolean loading=false;
	CategoryListAdapter adapter;
	LayoutInflater inflater;
	
	// 重新获取分类列表，取不到时置为空列表
	// Runs on the load task's thread and returns a new list; the activity's list, which the adapter
	// reads, is only replaced on the UI thread.
	static List<Attachment> loadCategories(boolean refresh) throws ApiException {
		List<Attachment> categories;
		if (refresh) {
			categories = WallpaperApi.getCategories(true);
		} else {
			categories = WallpaperApi.getCategories();
		}
		// A null result becomes an empty list, so later code can call size and get without a null
		// check.
		if (categories == null) {
			categories = new ArrayList<Attachment>();
		}
		return categories;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_list);
		
		categoryList=(ListView)findViewById(R.id.categoryList);
		// Header Bar
		HeaderBar headerBar=new HeaderBar(this);
		headerBar.addTitle(getString(R.string.category));
		
		ImageView refresh=headerBar.addRefreshButton();
		refresh.setOnClickListener(new CategoryListRefreshClickListener(this));	
		categoryList.setOnItemClickListener(this);
		// The adapter is given this activity and reads the categories field through it, so
		// replacing the list when a load ends is seen by the adapter.
		adapter=new CategoryListAdapter(this, this);
		categoryList.setAdapter(adapter);
		
		// The first load runs as a background task so the network call stays off the UI thread.
		CategoryRefreshTask task=new CategoryRefreshTask(this);
		task.execute();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent();
		intent.setClass(this, NinePicActivity.class);
		// The position is used directly as a list index, so the list must match what the adapter
		// shows.
		Attachment attachment=categories.get(position);
		intent.putExtra("categoryId", attachment.getId());
		intent.putExtra("categoryTitle", attachment.getTitle());		
		startActivity(intent);
		
	}
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // The exit controller consumes the back key it handled; other keys go to the normal handling.
		 if (new ExitController(this).handleBackKey(keyCode, event)) return true;
	        return super.onKeyDown(keyCode, event);   
	    } 
	
}
