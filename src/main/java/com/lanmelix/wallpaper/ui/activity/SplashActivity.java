/*
 * Fills the screen with a splash image and then starts SplashCountDownTimer. The image is the
 * saved splash.jpg when storage exists and the file decodes; otherwise it is the built-in
 * drawable, with the "_h" variant for screens wider than 800. At most once per day, tracked by the
 * "splashDay" preference, a SplashImageDownloadTask fetches a new splash, but only when a source
 * id other than -1 is set.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.lanmelix.cache.FileCache;
import com.lanmelix.image.DateFormatUtil;
import com.lanmelix.wallpaper.AppSettings;
import com.lanmelix.wallpaper.R;

public class SplashActivity extends Activity {
	
	String splashPath=AppSettings.externalRoot+AppSettings.lanmelixDir+ "splash.jpg";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ImageView v = new ImageView(this);
		
		// With no cache directory the saved file is not tried at all.
		if(FileCache.getCacheDir() == null) {
			if (AppSettings.getInstance().getScreenWidth() > 800) {
				v.setImageResource(R.drawable.start_h);
			} else {
				v.setImageResource(R.drawable.start);
			}
			
		} else {
			Bitmap b=BitmapFactory.decodeFile(splashPath);
			if(b==null){
				if (AppSettings.getInstance().getScreenWidth() > 800) {
					v.setImageResource(R.drawable.start_h);
				} else {
					v.setImageResource(R.drawable.start);
				}
				
			}else{
				v.setImageBitmap(b);
			}
		}
		// FIT_XY stretches the image to the full screen and ignores its aspect ratio.
		v.setScaleType(ImageView.ScaleType.FIT_XY);
		
		setContentView(v);
		
		if(FileCache.getCacheDir() != null) {
			//判断是否需要更新,获取今天日期,缓存中存储当前splash日期
			String today=DateFormatUtil.formatMillis(System.currentTimeMillis());
			String splashDay=AppSettings.getInstance().getPref("splashDay");
			// A missing "splashDay" preference never equals today's date, so the first run also
			// downloads.
			if(!today.equals(splashDay)) {
				int sourceId = AppSettings.getInstance().getSourceId();
				if(sourceId != -1) {
					SplashImageDownloadTask task = new SplashImageDownloadTask(SplashActivity.this);
					// Today's date is passed to the task with the download.
					task.execute(new String[] { today });
				}
			}
		}

		new SplashCountDownTimer(this).start();
	}
	
}
