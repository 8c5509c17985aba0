package com.lanmelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SlipMenuView extends RelativeLayout{

	private int screenWidth;
	private int screenHeight;
	private ViewGroup leftMenu;
	private ViewGroup mainView;
	private ViewGroup rightMenu;
	/**
	 * Overwritten by onMeasure before any use.
	 */
	private int menuWidth = 380;
	public SlipMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SlipMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The menus are measured at four fifths of the width: a 480px width gives 384. Integer
	 * division comes first, so a 482px width also gives 384. The three panes are never assigned, so
	 * these branches are skipped until the fields are set.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		screenWidth = MeasureSpec.getSize(widthMeasureSpec);
		menuWidth = screenWidth/5*4;
		screenHeight = MeasureSpec.getSize(heightMeasureSpec);
		if(leftMenu!=null){
			int measureSpec = getChildMeasureSpec(widthMeasureSpec, 0, menuWidth);
			leftMenu.measure(measureSpec, heightMeasureSpec);
		}
		if(mainView!=null){
			mainView.measure(widthMeasureSpec, heightMeasureSpec);
		}
		if(rightMenu!=null){
			int measureSpec = getChildMeasureSpec(widthMeasureSpec, 0, menuWidth);
			rightMenu.measure(measureSpec, heightMeasureSpec);
		}
	}
	
	
	/* (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	
	
}
