/*
 * Plain View subclass offering only the constructors that take an AttributeSet, so creating one
 * always needs attributes.
 */
package com.lanmelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WaterFallItemViewHolder extends View{
	public WaterFallItemViewHolder(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
	}
	public WaterFallItemViewHolder(Context context,AttributeSet attrs){
		super(context,attrs);
	}
}
