/*
 * Options screen whose rows clear the cache, create an icon and check for updates, each through a
 * listener given this activity. goAbout has the View-argument signature that android:onClick
 * handlers use, and it opens AboutActivity. The back key goes through ExitController first.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanmelix.wallpaper.R;
import com.lanmelix.wallpaper.ui.nav.ExitController;
import com.lanmelix.wallpaper.ui.nav.HeaderBar;

public class OptionActivity extends Activity {
	
	 ProgressDialog progressDialog;
	


	public void goAbout(View v){
		Intent intent=new Intent();
		intent.setClass(this, AboutActivity.class);
		startActivity(intent);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		setContentView(R.layout.option);
		
		HeaderBar headerBar = new HeaderBar(this);
		headerBar.addTitle(getString(R.string.other));
		
		RelativeLayout freeDisk=(RelativeLayout)findViewById(R.id.freeDiskButton);
		freeDisk.setOnClickListener(new ClearCacheClickListener(this));
		
		RelativeLayout createIco=(RelativeLayout)findViewById(R.id.createIcoButton);
		createIco.setOnClickListener(new CreateIconListener(this));
		
		RelativeLayout checkUpdate=(RelativeLayout)findViewById(R.id.updateButton);
		
		checkUpdate.setOnClickListener(new OptionClickListener(this));
	}
	 
	@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press that the exit controller handled is consumed; other keys go to the normal key handling.
		if (new ExitController(this).handleBackKey(keyCode, event)) return true;
	        return super.onKeyDown(keyCode, event);   
	    }  
	
	
}
