/*
 * Fills a screen's top bar. The constructor finds the left, middle and right containers in the
 * content view, which must already be set, and sizes the bar by screen width. Each add method
 * builds one view sized by that same width: a title in the middle, a back button on the left that
 * finishes the activity, or a refresh button on the right.
 */
package com.lanmelix.wallpaper.ui.nav;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmelix.wallpaper.R;

public final class HeaderBar {
	private RelativeLayout	left;
	private RelativeLayout	middle;
	private RelativeLayout	right;
	Activity				activity;
	private RelativeLayout	headRoot;
	private int				screenWidth;

	public HeaderBar(Activity activity) {
		this.activity = activity;
		left = (RelativeLayout) activity.findViewById(R.id.left);
		middle = (RelativeLayout) activity.findViewById(R.id.middle);
		right = (RelativeLayout) activity.findViewById(R.id.right);
		headRoot = (RelativeLayout) activity.findViewById(R.id.head_root);

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// Heights are raw pixels, not dp. A width of 480 or more gives 50, exactly 320 gives 45,
		// and any other width, such as 240 or 400, gives 40.
		if (screenWidth >= 480) {
			ViewGroup.LayoutParams lp = headRoot.getLayoutParams();
			lp.height = 50;
			headRoot.setLayoutParams(lp);
		} else if (screenWidth == 320) {
			ViewGroup.LayoutParams lp = headRoot.getLayoutParams();
			lp.height = 45;
			headRoot.setLayoutParams(lp);
		} else {
			ViewGroup.LayoutParams lp = headRoot.getLayoutParams();
			lp.height = 40;
			headRoot.setLayoutParams(lp);
		}
	}

	public final TextView addTitle(String title) {
		TextView view = new TextView(activity);
		view.setText(title);
		view.setTextColor(0xff333333);
		view.setTextSize(22);
		view.setSingleLine(true);
		// A width of 480 or more allows 300 px of title and narrower screens 200; longer text is
		// cut with an ellipsis at the end.
		if (screenWidth >= 480) {
			view.setMaxWidth(300);
		} else {
			view.setMaxWidth(200);
		}
		view.setEllipsize(TextUtils.TruncateAt.END);
		middle.addView(view);
		return view;
	}

	public final void addBackButton() {
		ImageView view = new ImageView(activity);
		view.setImageResource(R.drawable.back_select);
		// The square size is 50 px on wide screens and 30 px otherwise; CENTER scaling draws the
		// image unscaled in the middle.
		if (screenWidth >= 480) {
			view.setLayoutParams(new RelativeLayout.LayoutParams(50, 50));
		} else {
			view.setLayoutParams(new RelativeLayout.LayoutParams(30, 30));
		}
		view.setScaleType(ImageView.ScaleType.CENTER);
		left.addView(view);
		view.setOnClickListener(new FinishClickListener(this));
	}

	public final ImageView addRefreshButton() {
		ImageView view = new ImageView(activity);
		view.setImageResource(R.drawable.reflesh_select);
		if (screenWidth >= 480) {
			view.setLayoutParams(new RelativeLayout.LayoutParams(50, 50));
		} else {
			view.setLayoutParams(new RelativeLayout.LayoutParams(30, 30));
		}
		view.setScaleType(ImageView.ScaleType.CENTER);
		right.addView(view);
		// Returned so the caller can attach its own click listener, since none is set here.
		return view;
	}
}
