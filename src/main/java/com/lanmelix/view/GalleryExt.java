/*
 * Turns a Gallery of ImageViews into a pan-and-pinch image viewer. onTouchEvent runs a small state
 * machine in touchMode: one finger drags the image by editing baseMatrix, a second finger switches
 * to scaling from savedMatrix about the fingers' midpoint, and lifting snaps the image back
 * against the screen edges. updateBounds must run after every matrix change, because the drag
 * limits and snap-back rules read the image edges it caches. Touches the image does not absorb
 * fall through to the Gallery, and a fling becomes a single direction key press.
 */
package com.lanmelix.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

public class GalleryExt extends Gallery {

	private int touchMode = 0; // 触屏模式，1==按下拖动模式，2==双指缩放模式
	private PointF downPointF = new PointF(); // 单指触屏坐标
	private PointF midPointF = new PointF(); // 双指按下时中点坐标
	private int screenWidth; // 屏幕宽
	private int screenHeight; // 屏幕高
	/**
	 * Edges and size in pixels, recomputed by updateBounds from baseMatrix and compared with
	 * screenWidth and screenHeight, which act as the viewport size.
	 */
	private float imageLeft; // 图片当前坐标
	private float imageTop;
	private float imageRight;
	private float imageBottom;
	private float imageWidth; // 图片当前长宽
	private float imageHeight;

	/**
	 * Pointer position at the previous drag step, so each ACTION_MOVE translates only by the
	 * increment since then.
	 */
	private int lastX;
	private int lastY;
	/**
	 * Finger spacing when the pinch began; it is the divisor of the scale ratio and is only set as
	 * the base when above 10.
	 */
	private float oldDistance;

	/**
	 * baseMatrix is the live matrix being edited; savedMatrix is the snapshot a pinch scales from,
	 * so scaling does not compound across moves.
	 */
	private Matrix baseMatrix;
	private Matrix savedMatrix;

	private Rect imageBounds;
	private float[] matrixValues;

	/**
	 * The context must be an Activity because it is cast to read the display metrics; any other
	 * Context throws ClassCastException here.
	 */
	public GalleryExt(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		baseMatrix = new Matrix();
		savedMatrix = new Matrix();
		matrixValues = new float[9];

		imageBounds = new Rect();

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Only horizontal direction counts: a drag to the right (e2 right of e1) sends DPAD_LEFT
		// and a drag to the left sends DPAD_RIGHT, so a fling steps the selection by a key press
		// instead of coasting; the velocities are ignored.
		int keyCode=e2.getX()>e1.getX()?KeyEvent.KEYCODE_DPAD_LEFT:KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		return true;

	}

	// 触碰两点间距离
	private static float getFingerSpacing(MotionEvent event) {
		// Euclidean distance between pointers 0 and 1, so the event must carry at least two
		// pointers; for example, a 30 by 40 pixel offset gives 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/***
	 * 更新图片的边界坐标
	 */
	private void updateBounds(Matrix m) {
		// The X scale serves both axes, matching the equal factors passed to postScale; for
		// example, a 400×300 drawable at scale 1.5 translated to (-100, 20) gets edges -100..500
		// and 20..470.
		m.getValues(matrixValues);
		imageLeft = matrixValues[Matrix.MTRANS_X];
		imageTop = matrixValues[Matrix.MTRANS_Y];

		imageRight = imageLeft + imageBounds.width() * matrixValues[Matrix.MSCALE_X];
		imageBottom = imageTop + imageBounds.height() * matrixValues[Matrix.MSCALE_X];

		imageWidth = imageBounds.width() * matrixValues[Matrix.MSCALE_X];
		imageHeight = imageBounds.height() * matrixValues[Matrix.MSCALE_X];

		Log.i("updateBounds", "imgl:" + imageLeft + ",imgt:" + imageTop
				+ ",imgw:" + imageWidth + ",imgh:" + imageHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		// With no selected view the Gallery handles the event alone; otherwise the selection is
		// cast to ImageView and its drawable is read.
		ImageView iv = (ImageView) getSelectedView();
		if (iv == null) {
			result = super.onTouchEvent(event);
		} else {
			// Refreshed on every event because the selected item can change as the Gallery
			// scrolls.
			imageBounds = iv.getDrawable().getBounds();
			// The MATRIX scale type is needed for setImageMatrix to take effect; ACTION_UP may
			// switch to FIT_CENTER, and the next event switches back.
			iv.setScaleType(ScaleType.MATRIX);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// 单点按下
			case MotionEvent.ACTION_DOWN: {

				// Starting from the view's current matrix keeps the drag continuous with whatever
				// is already on screen.
				baseMatrix.set(iv.getImageMatrix());
				updateBounds(baseMatrix);
				savedMatrix.set(baseMatrix);

				downPointF.set(event.getX(), event.getY());

				lastX = (int) event.getX();
				lastY = (int) event.getY();

				touchMode = 1;
				Log.i("onTouchEvent", "ACTION_DOWN" + "mOldX=" + lastX
						+ ";mOldY=" + lastY);

			}
				break;
			// 双指按下
			case MotionEvent.ACTION_POINTER_DOWN: {
				oldDistance = getFingerSpacing(event);
				// Finger spacings of 10 pixels or less are ignored, so the later ratio never
				// divides by a near-zero distance and drag mode stays on.
				if (oldDistance > 10f) {
					savedMatrix.set(baseMatrix);
					midPointF.set((event.getX(0) + event.getX(1)) / 2,
							(event.getY(0) + event.getY(1)) / 2);
					touchMode = 2;
				}
				Log.i("onTouchEvent", "ACTION_POINTER_DOWN" + "oldDist="
						+ oldDistance);
			}
				break;
			case MotionEvent.ACTION_POINTER_UP: {
				// Lifting either finger ends pinch and drag alike, so later moves go straight to
				// the Gallery until a new ACTION_DOWN.
				touchMode = 0;
			}
				break;
			// 抬起手指
			case MotionEvent.ACTION_UP:

				// 当图片放大时
				if (imageWidth > screenWidth) {
					if (imageRight < screenWidth) {
						float deltaX = screenWidth - imageRight;
						baseMatrix.postTranslate(deltaX, 0);
						iv.setImageMatrix(baseMatrix);
						updateBounds(baseMatrix);
					}

					if (imageLeft > 0) {
						baseMatrix.postTranslate(-imageLeft, 0);
						iv.setImageMatrix(baseMatrix);
						updateBounds(baseMatrix);
					}
				}

				else if (imageWidth < screenWidth && imageHeight < screenHeight) {
					iv.setScaleType(ScaleType.FIT_CENTER);
					baseMatrix.set(iv.getImageMatrix());
					updateBounds(baseMatrix);
				}

				// A taller image has its top and bottom gaps closed; a shorter one that slid above
				// the top moves down to 0, and one hanging below the bottom with a visible top is
				// lifted to end at the screen bottom.
				if (imageHeight > screenHeight) {
					// 图片上边不靠边
					if (imageTop > 0) {
						float deltaY = imageTop;
						baseMatrix.postTranslate(0, -deltaY);
						iv.setImageMatrix(baseMatrix);
						updateBounds(baseMatrix);
					}
					// 图片下边不靠边
					if (imageBottom < screenHeight) {
						float deltaY = screenHeight - imageBottom;
						baseMatrix.postTranslate(0, deltaY);
						iv.setImageMatrix(baseMatrix);
						updateBounds(baseMatrix);
					}
				}

				if (imageTop < 0 && imageHeight < screenHeight) {
					baseMatrix.postTranslate(0, Math.abs(imageTop));
					iv.setImageMatrix(baseMatrix);
					updateBounds(baseMatrix);
				}

				if (imageBottom > screenHeight && imageTop > 0) {
					baseMatrix.postTranslate(0, screenHeight - imageBottom);
					iv.setImageMatrix(baseMatrix);
					updateBounds(baseMatrix);
				}

				break;

			// 移动中
			case MotionEvent.ACTION_MOVE: {
				// Dragging only pans images wider than the screen; otherwise the move reaches
				// super and the Gallery scrolls between items.
				if (touchMode == 1) {
					int moveX = (int) event.getX();
					int moveY = (int) event.getY();

					if (imageWidth > screenWidth && imageHeight <= screenHeight) {

						// 当左边靠边，左边无法向右移动，右边无法向左移动

						if (!((imageLeft > 0) || (imageRight < screenWidth))) {
							baseMatrix.postTranslate(moveX - lastX, 0);

							iv.setImageMatrix(baseMatrix);
							updateBounds(baseMatrix);
							lastX = moveX;
							return result;
						}

						// When the left edge is inside the screen, only a leftward move pans the
						// image; a rightward one drops to super, so the Gallery scrolls.
						if (((imageLeft > 0 & moveX - lastX < 0) & imageWidth > screenWidth)) {

							baseMatrix.postTranslate(moveX - lastX, 0);

							iv.setImageMatrix(baseMatrix);
							updateBounds(baseMatrix);
							lastX = moveX;
							return result;
						}

						// The mirror case: with the right edge inside the screen, only a rightward
						// move pans the image.
						if ((imageRight < screenWidth & moveX - lastX > 0)
								& imageWidth > screenWidth) {

							baseMatrix.postTranslate(moveX - lastX, 0);

							iv.setImageMatrix(baseMatrix);
							updateBounds(baseMatrix);
							lastX = moveX;
							return result;
						}

					} else if (imageWidth > screenWidth
							&& imageHeight > screenHeight) {

						// The same horizontal edge tests apply, but each accepted step also moves
						// vertically; vertical overshoot is left for ACTION_UP to correct.
						if (!((imageLeft > 0) || (imageRight < screenWidth))) {
							baseMatrix.postTranslate(moveX - lastX, moveY
									- lastY);

							iv.setImageMatrix(baseMatrix);
							updateBounds(baseMatrix);
							lastX = moveX;
							lastY = moveY;
							return result;
						}

						if (((imageLeft > 0 & moveX - lastX < 0) & imageWidth > screenWidth)) {

							baseMatrix.postTranslate(moveX - lastX, moveY
									- lastY);

							iv.setImageMatrix(baseMatrix);
							updateBounds(baseMatrix);
							lastX = moveX;
							lastY = moveY;
							return result;
						}

						if ((imageRight < screenWidth & moveX - lastX > 0)
								& imageWidth > screenWidth) {

							baseMatrix.postTranslate(moveX - lastX, moveY
									- lastY);

							iv.setImageMatrix(baseMatrix);
							updateBounds(baseMatrix);
							lastX = moveX;
							lastY = moveY;
							return result;
						}
					}
				}
				// 双指模式
				else if (touchMode == 2) {
					float distance = getFingerSpacing(event);
					// 缩放
					if (distance > 10f) {
						// 求缩放比例
						float scale = distance / oldDistance;
						// Rebuilding from savedMatrix makes the ratio absolute to the pinch start:
						// a spacing of 100 at ACTION_POINTER_DOWN and 150 now gives 1.5 about the
						// midpoint.
						baseMatrix.set(savedMatrix);
						baseMatrix.postScale(scale, scale, midPointF.x,
								midPointF.y);

						iv.setImageMatrix(baseMatrix);
						updateBounds(baseMatrix);
						Log.i("onTouchEvent", "ACTION_MOVE" + "oldDist="
								+ oldDistance + "newDist=" + distance);
					}
					// Every pinch move returns early, so the Gallery never scrolls during a pinch.
					return result;

				}

			}
				break;

			default:
				break;
			}
			// Down, up, pointer events and unabsorbed drags also reach the Gallery, which keeps
			// its own selection and scroll handling in step.
			result = super.onTouchEvent(event);
		}
		return result;

	}

}
