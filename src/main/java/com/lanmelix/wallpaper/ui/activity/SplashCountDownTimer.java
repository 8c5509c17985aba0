/*
 * Waits one second, with a tick that does nothing, then opens MainActivity and finishes the splash
 * activity so that back does not return to it.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;

final class SplashCountDownTimer extends CountDownTimer {
	private SplashActivity	activity;

	SplashCountDownTimer(final SplashActivity activity) {
		super(1000, 1000);
		this.activity = activity;
	}

	@Override
	public final void onFinish() {
		final Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public final void onTick(long millisUntilFinished) {
	}
}
