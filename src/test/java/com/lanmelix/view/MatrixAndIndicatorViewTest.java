/*
 * Drives two custom views directly inside a Robolectric activity with no real window. Each test
 * measures and lays out its view at a fixed size by hand. It then either feeds the view touches
 * and reads the image matrix, or draws the view onto a bitmap and reads pixels back.
 */
package com.lanmelix.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanmelix.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MatrixAndIndicatorViewTest {
	/**
	 * JUnit creates a new instance for each test, so each test gets its own freshly set-up
	 * activity to use as the views' context.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void aMatrixViewTakesItsImageAsLayoutsAddItAndDragsIt() {
		MatrixImageView view = new MatrixImageView(activity, null);
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.MATRIX);
		image.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		// The 300-pixel bitmap is larger than the 100-pixel child, which leaves room to drag it.
		// Nothing attaches the view to a window, so it is measured and laid out by hand.
		view.addView(image, new ViewGroup.LayoutParams(100, 100));
		view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 100, 100);

		long t = SystemClock.uptimeMillis();
		// Both events go straight to onTouchEvent. The move from (50, 50) to (30, 40) is a drag of
		// -20 in x and -10 in y, and the assertions expect exactly that as the matrix translation.
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 30, 40, 0));
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		assertEquals(-20f, values[Matrix.MTRANS_X], 0.01f);
		assertEquals(-10f, values[Matrix.MTRANS_Y], 0.01f);
	}

	/**
	 * Native graphics mode makes drawing onto the canvas actually fill the bitmap's pixels.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theIndicatorDrawsTheColoursItsLayoutGives() {
		// The attribute set passes two colour strings, under itemWidth and itemHeight. The view is
		// expected to draw the first at (4, 4) and the second at (16, 0).
		CircleFlowIndicator indicator = new CircleFlowIndicator(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.itemWidth, "#ffff0000").addAttribute(R.attr.itemHeight, "#ff00ff00").build());
		indicator.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
		indicator.layout(0, 0, 40, 10);
		Bitmap drawn = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
		indicator.draw(new Canvas(drawn));
		assertEquals(Color.RED, drawn.getPixel(4, 4));
		// Only the RGB bits are compared, so that pixel's alpha does not affect the result.
		assertEquals(Color.GREEN & 0xffffff, drawn.getPixel(16, 0) & 0xffffff);
	}
}
