/*
 * Shows the about screen: a header bar with a title and back button, then this package's own
 * version name under the version label. If the package lookup throws, the stack trace is printed
 * and the screen still opens.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.lanmelix.wallpaper.R;
import com.lanmelix.wallpaper.ui.nav.HeaderBar;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		// HeaderBar
		HeaderBar headerBar = new HeaderBar(this);
		headerBar.addTitle(getString(R.string.about));
		headerBar.addBackButton();
		
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// A missing PackageInfo or a null versionName leaves the version view with its layout
			// text.
			String version = pInfo == null ? null : pInfo.versionName;
			if(version != null) {
				TextView appVersionView = (TextView) findViewById(R.id.appversion);
				appVersionView.setText("版本:" + version);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
