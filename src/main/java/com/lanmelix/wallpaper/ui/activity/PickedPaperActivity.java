/*
 * Shows picked wallpapers in a FlowView, with a circle indicator for the current page and a
 * FlowAdapter built on this activity. The first PickedPaperLoadTask runs with FALSE, and the
 * refresh button gets its own listener. A back press handled by ExitController is consumed; other
 * keys get normal handling.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.lanmelix.view.CircleFlowIndicator;
import com.lanmelix.view.FlowView;
import com.lanmelix.wallpaper.R;
import com.lanmelix.wallpaper.ui.adapter.FlowAdapter;
import com.lanmelix.wallpaper.ui.nav.ExitController;
import com.lanmelix.wallpaper.ui.nav.HeaderBar;

public class PickedPaperActivity extends Activity{
	private FlowView flowView;
	FlowAdapter adapter;
	ProgressDialog progressDialog;
	boolean loading=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_layout);

		// Header Bar
		HeaderBar headerBar=new HeaderBar(this);	
		headerBar.addTitle(getString(R.string.pickedPaper));
		
		ImageView refresh=headerBar.addRefreshButton();
		
		flowView = (FlowView) findViewById(R.id.viewflow);

		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		flowView.setFlowIndicator(indic);
		adapter=new FlowAdapter(this);
		flowView.setAdapter(adapter);	
		PickedPaperLoadTask task=new PickedPaperLoadTask(this);
		task.execute(new Boolean[] { Boolean.FALSE });
		refresh.setOnClickListener(new PickedPaperRefreshClickListener(this));
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (new ExitController(this).handleBackKey(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);   
    }  
	
}
