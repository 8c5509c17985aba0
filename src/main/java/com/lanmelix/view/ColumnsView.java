/*
 * Multi-column scrolling layout: a vertical container holds one horizontal row of vertical column
 * layouts, with the column count set from the screen width. Cells in cachedViews keep their slots,
 * but their content is attached and detached by scroll position. Each onDraw first empties cells
 * far off screen, then loadVisibleViews asks the adapter to refill empty cells near the viewport
 * using each cell's index. fling is halved, so scrolling slows.
 */
package com.lanmelix.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Iterator;

public class ColumnsView extends ScrollView{
	
	private Context context;
	private FlowAdapter adapter;
	
	private ArrayList cachedViews;
	
	private Measurable   listener = null;
	private int columnWidth;//列宽
	private int screenWidth = 480;
	private int screenHeight = 800;
	private int columnCount = 3;//列数，默认为3列
	private int padding = 8;
	private int[] columnHeights;//列高度
	
	private LinearLayout container;//外部容器
	private LinearLayout[] columns;//每列列表
	
	public ColumnsView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.cachedViews = new ArrayList();
		this.context = context;
		initColumns();
	}
	
	public ColumnsView(Context context,AttributeSet attrs,int defStyle ) {
		super(context,attrs,defStyle);
		this.cachedViews = new ArrayList();
		this.context = context;
		initColumns();
	}
	
	
	/**
	 * 加载屏幕可见范围内的cache中的所有的列布局视图
	 * 但这些视图的最高点（top）到滚动视图的顶部的距离超过一个半屏幕高度时停止
	 */
	private void loadVisibleViews(){
		// Refill window: from one screen above the scroll position (clamped to 0) down to one and
		// a half screens below the viewport's bottom.
		int minVisibleY = this.getScrollY() - this.getHeight();
		if (minVisibleY < 0){
			minVisibleY = 0;
		}
		int upper = 0;
		int lower = cachedViews.size()-1;
		int mid = 0;
		int first = 0;
		ColumnCell fullyVisibleCell = null;
		Rect fullyVisibleArea = null;
		// Binary search by top, which assumes cachedViews is ordered by top; it records a cell
		// spanning minVisibleY, and if none spans it the scan starts from cell 0.
		if (minVisibleY != 0){
			while (upper <= lower) {
				mid = (upper + lower) / 2;
				fullyVisibleCell = (ColumnCell)cachedViews.get(mid);
				fullyVisibleArea = new Rect();
				fullyVisibleCell.getHitRect(fullyVisibleArea);
				if (fullyVisibleArea.bottom >= minVisibleY && fullyVisibleArea.top <= minVisibleY){
					first = mid;
				}
				if (minVisibleY > fullyVisibleArea.top)
					upper = mid + 1;
				else
					lower = mid - 1;
			}
		}
		
		//获取可视的第一个（cell）位置，该位置即与滚动条顶端相切或相交的cell
		int i = first;
		
		for ( ; i < cachedViews.size(); i++ ) {
			ColumnCell cell = (ColumnCell)this.cachedViews.get(i);
			int offset = cell.index;
			Rect visibleArea = new Rect();
			cell.getHitRect(visibleArea);
			if (visibleArea.top > this.getScrollY() + this.getHeight() + this.getHeight()/2){
				break;
			}
			if (visibleArea.bottom >= this.getScrollY()- this.getHeight()){
				// Only empty cells get a new view, so a cell is filled once until onDraw empties
				// it.
				if (cell != null && cell.getChildCount() == 0){
					cell.addView(adapter.getView(offset, null, cell));
					Log.d("reLoading", "添加视图");
				}
			}
		}
	}
	private void initColumns(){
		
		DisplayMetrics d = new DisplayMetrics();
		((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(d);
		screenWidth = d.widthPixels;
		screenHeight = d.heightPixels;
		// A width of 480 or 320 gives 3 columns, a wider screen gives 4, and any other width keeps
		// the default 3.
		if (screenWidth == 480){
			columnCount = 3;
		}else if (screenWidth == 320){
			columnCount = 3;
		}else if (screenWidth > 480){
			columnCount = 4;
		}
		
		// For example, at width 480: (480 - 8) / 3 = 157 pixels per column.
		this.columnWidth = (screenWidth - padding)/(this.columnCount);
		this.columnHeights = new int[columnCount];
		this.columns = new LinearLayout[columnCount];
		
		this.container = new LinearLayout(this.context);
		LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(layoutParams);
		this.addView(container);
		
		LinearLayout row = new LinearLayout(this.context);
		layoutParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setLayoutParams(layoutParams);
		container.addView(row);
		
		for (int i=0;i<columnCount;i++){
			LinearLayout column = new LinearLayout(this.context);
			layoutParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i == 0){
				// Only the first column takes left padding; every column gets top padding.
				column.setPadding(padding, padding, 0, 0);
			}else {
				column.setPadding(0, padding, 0, 0);
			}
			column.setOrientation(LinearLayout.VERTICAL);
			column.setLayoutParams(layoutParams);
			this.columns[i] = column;
			row.addView(columns[i]);
		}
	}
	
	@Override
	public void fling(int velocityY){
		super.fling(velocityY/2);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		ArrayList list = (ArrayList) this.cachedViews.clone();
		
		// The keep window, from two screens above to three below, is wider than the refill window,
		// so a cell filled by loadVisibleViews is not emptied on the next draw.
		int minVisibleY = this.getScrollY() - this.getHeight()*2;
		int maxVisibleY = this.getScrollY() + this.getHeight()*3;
		if (minVisibleY < 0){
			minVisibleY = 0;
		}
		
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {	
			ColumnCell cell = (ColumnCell)iterator.next();
			// Eviction runs only once at least 30 cells are cached; below that, every cell keeps
			// its content.
			if (cachedViews.size() < 30) {
				break;
			}
			if (cell == null)
				continue;
			Rect visibleArea = new Rect();
			cell.getHitRect(visibleArea);
			
			if (visibleArea.bottom < minVisibleY || visibleArea.top > maxVisibleY){
				if (cell != null && cell.getChildCount() > 0){
					cell.removeAllViewsInLayout();
					cell.removeAllViews();
					cell.invalidate();
					Log.d("reLoading", "删除视图");
				}
			}
		}
		this.loadVisibleViews();
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt){
		// Coming within 30 pixels of the end of the scroll range counts as reaching the bottom,
		// which is only logged.
		if (t + this.getHeight() >= this.computeVerticalScrollRange()-30){
			Log.d("onScrollChanged", "------滚动到达底部，触发底部回调------");
		}
		Log.d("onScrollChanged", "cacheView.size()============================" + cachedViews.size() + " screenWidth=" + screenWidth + " screenHeight=" + screenHeight );
	}
}
