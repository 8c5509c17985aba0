/*
 * Lets a single ImageView child be dragged with one finger and pinch-zoomed with two, by rewriting
 * the child's image matrix on touch events. Each event switches the child to matrix scaling and
 * re-reads its drawable bounds. ACTION_DOWN copies the child's image matrix into currentMatrix.
 * Each change is pushed back with setImageMatrix, and updateBounds then refreshes the cached image
 * edges. touchMode picks between drag and zoom. On ACTION_UP the cached edges are compared with
 * this view's size, and the image is shifted to close gaps, or falls back to centered fitting when
 * it is smaller both ways.
 */
package com.lanmelix.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

/**
 * Pan-and-zoom container for a single ImageView at child 0; addView(View) and addView(View, int,
 * int) throw, so the child has to come from layout inflation or an addView overload with layout
 * params.
 */
public class MatrixImageView extends RelativeLayout{
	/**
	 * Run at the next layout pass and then cleared, so it fires at most once; null means nothing
	 * is pending.
	 */
	private Runnable pendingLayoutAction = null;
	/**
	 * 0 is idle, 1 is a one-finger drag set on ACTION_DOWN, and 2 is a pinch set on
	 * ACTION_POINTER_DOWN; ACTION_MOVE acts only on 1 or 2.
	 */
	private int touchMode = 0;
	private Matrix currentMatrix = new Matrix();
	/**
	 * Matrix at the start of a pinch; each zoom move rebuilds currentMatrix from it, so scale
	 * steps don't compound across moves.
	 */
	private Matrix savedMatrix = new Matrix();
	private PointF startPoint = new PointF();
	
	private PointF midPoint = new PointF();
	/**
	 * Finger spacing when the pinch began and divisor of the zoom factor; mode 2 is only entered
	 * when it is over 10, so it is never zero there.
	 */
	private float oldDist;
	private float[] matrixValues = new float[9]; 
	/**
	 * Cached from the last updateBounds call in this view's coordinates; the drag and release
	 * rules read these values instead of recomputing them.
	 */
	private float imgLeft, imgTop, imgRight, imgBottom, imgWidth, imgHeight;//用于放大、缩小、移动图片时记录它所在的位置的变量
	private Rect drawableBounds;
	/**
	 * Advanced only when a drag step is applied, so a refused step keeps accumulating distance
	 * until a later move is accepted.
	 */
	private int downX, downY;//用于记录上次触摸的位置

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setLayoutParams(new RelativeLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT,
				android.widget.LinearLayout.LayoutParams.FILL_PARENT));   
		this.setGravity(Gravity.CENTER);
	}

	/**
	 * Distance between pointers 0 and 1, so the event must carry at least two pointers; (0,0) and
	 * (30,40) give 50.
	 */
	private static float spacing(MotionEvent event) { 
        float x = event.getX(0) - event.getX(1); 
        float y = event.getY(0) - event.getY(1); 
        return FloatMath.sqrt(x * x + y * y); 
    } 
	
	/**
	 * Reads the translation and the x scale only, so width and height both use the x scale; this
	 * holds while scaling stays uniform, as postScale(scale, scale) keeps it.
	 * Example: a 200x100 drawable at scale 1.5 and offset (10,20) gives right 310 and bottom 170.
	 */
	private void updateBounds(Matrix matrix) {
		matrix.getValues(matrixValues);
		imgLeft = matrixValues[Matrix.MTRANS_X];
		imgTop = matrixValues[Matrix.MTRANS_Y];
		imgRight = imgLeft + (drawableBounds.width() * matrixValues[Matrix.MSCALE_X]);
		imgBottom = imgTop + (drawableBounds.height() * matrixValues[Matrix.MSCALE_X]);
		imgWidth = (drawableBounds.width() * matrixValues[Matrix.MSCALE_X]);
		imgHeight = (drawableBounds.height() * matrixValues[Matrix.MSCALE_X]);
		Log.i("updateBounds", "imgl:" + imgLeft + ",imgt:" + imgTop + ",imgw:" + imgWidth + ",imgh:" + imgHeight);
	}
	
	@Override
	public void addView(View child) {
		throw new UnsupportedOperationException("");
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
	}
	
	@Override
	public void addView(View child, int width, int height) {
		throw new UnsupportedOperationException("");
	}	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (pendingLayoutAction != null) {
			pendingLayoutAction.run();
			pendingLayoutAction = null;
		}
		super.onLayout(changed, l, t, r, b);
	}	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		// Child 0 is cast unchecked and must be an ImageView with a drawable; with no child the
		// event goes to RelativeLayout's default handling.
		final ImageView v = (ImageView)getChildAt(0);
		if (v == null) {
			ret = super.onTouchEvent(event);
		} else {
			drawableBounds = v.getDrawable().getBounds();
			// setImageMatrix only takes effect in MATRIX mode; setting it on every event also
			// undoes the FIT_CENTER applied on release.
			v.setScaleType(ScaleType.MATRIX);	  
			// Masking strips the pointer index, so POINTER_DOWN and POINTER_UP match whichever
			// finger caused them.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN:
	        	// Starts from what the child currently draws, so a drag continues from wherever
	        	// layout or the last gesture left the image.
	        	currentMatrix.set(v.getImageMatrix());
	        	updateBounds(currentMatrix); 
	        	savedMatrix.set(currentMatrix); 
	        	startPoint.set(event.getX(), event.getY());
	            //记录按下时的位置  
	        	downX = (int) event.getX(); 
	        	downY = (int) event.getY(); 
	        	touchMode = 1; 
				Log.i("onTouchEvent", 
						"ACTION_DOWN" + "mOldX=" + downX + ";mOldY=" + downY);
				break;
	        
	        case MotionEvent.ACTION_POINTER_DOWN: 
	        	oldDist = spacing(event); 
	        	// Fingers 10px apart or closer leave touchMode unchanged, so a drag already in
	        	// mode 1 keeps running.
	        	if (oldDist > 10f) { 
	        		savedMatrix.set(currentMatrix); 
					midPoint.set((event.getX(0) + event.getX(1)) / 2, 
							(event.getY(0) + event.getY(1)) / 2); 
					touchMode = 2; 
	        	} 
				Log.i("onTouchEvent", 
        				"ACTION_POINTER_DOWN" + "oldDist=" + oldDist);
	        	break; 
	        case MotionEvent.ACTION_POINTER_UP:
	        	// Lifting an extra finger ends both drag and zoom; the finger still down moves
	        	// nothing until the next ACTION_DOWN.
	        	touchMode = 0; 
	    		break;
	        case MotionEvent.ACTION_MOVE:
	            //单指拖动  
				if (touchMode == 1) { 
					int mNewX = (int) event.getX(); 
					int mNewY = (int) event.getY(); 
	            //判断图片宽度大于父容器视图,且高度不大于的情况  
					if (imgWidth > this.getWidth() && imgHeight <= this.getHeight()) {  
						// With a gap on the left, only leftward motion is taken, and with a gap on
						// the right, only rightward motion, so a drag can close a gap but not
						// widen it. Example: view 480, left 20, width 600; a move of -30 applies,
						// while +30 is ignored because the right edge is 620. With no gap, any
						// motion applies.
						if ((imgLeft > 0) || (imgRight < this.getWidth())) { 
		          		  if ((imgLeft > 0 && (mNewX - downX) < 0) & (imgWidth > this.getWidth())) {
		          			  currentMatrix.postTranslate((mNewX-downX), 0); 
		          			  v.setImageMatrix(currentMatrix);            
		          			  updateBounds(currentMatrix);
		          			  downX = mNewX; 
		          		  } else if ((imgRight < this.getWidth() && (mNewX - downX) > 0) & (imgWidth > this.getWidth())) {  
		          			  currentMatrix.postTranslate((mNewX-downX), 0);  
		          			  v.setImageMatrix(currentMatrix);  
		          			  updateBounds(currentMatrix);
		          			  downX = mNewX;
		          		  } 
						} else {
							currentMatrix.postTranslate((mNewX-downX), 0); 
							 v.setImageMatrix(currentMatrix);           
							 updateBounds(currentMatrix);
							 downX = mNewX; 
						} 
					} else if (imgWidth > this.getWidth() && (imgHeight > this.getHeight())) {//判断宽高都超出过父容器 
						if ((imgLeft > 0) || (imgRight < this.getWidth())) {  
		          		  if ((imgLeft > 0 && (mNewX - downX) < 0) & (imgWidth > this.getWidth())) {  
		          			  currentMatrix.postTranslate((mNewX - downX), (mNewY - downY));
		          			  v.setImageMatrix(currentMatrix);  
		          			  updateBounds(currentMatrix);           
		          			  downX = mNewX;  
		          			  downY = mNewY; 
		          		  } else if ((imgRight < this.getWidth() && (mNewX - downX) > 0) & (imgWidth > this.getWidth())) {  
		          			  currentMatrix.postTranslate((mNewX-downX), (mNewY-downY));  
		          			  v.setImageMatrix(currentMatrix);
		          			  updateBounds(currentMatrix);           
		          			  downX = mNewX; 
		          			  downY = mNewY; 
		          		  } 
						} else { 
							currentMatrix.postTranslate((mNewX - downX), (mNewY - downY)); 
							v.setImageMatrix(currentMatrix);   
							updateBounds(currentMatrix);      
							downX = mNewX; 
							downY = mNewY; 
		          	  } 
					} 
				} else if (touchMode == 2) { 
					float newDist = spacing(event);
					if (newDist > 10f) {
						// Relative to the pinch start: fingers going from 100px to 150px apart
						// give 1.5, applied to savedMatrix around the finger midpoint.
						float scale = newDist / oldDist; 
						currentMatrix.set(savedMatrix); 
						currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y); 	
						v.setImageMatrix(currentMatrix); 
						updateBounds(currentMatrix);  
						Log.i("onTouchEvent", 
								"ACTION_MOVE"
										+ "oldDist=" + oldDist + "newDist="
										+ newDist); 
					}			
	            }
	            break;  
	        case MotionEvent.ACTION_UP:
	        	// Release snapping runs in order, and each step calls updateBounds so the next
	        	// check sees the image already moved.
	        	if (imgWidth > this.getWidth()) {
					if ((imgRight) < this.getWidth()) {//图片右边出现了空白，向右移动填满  
						// View 480 with right edge 450 gives a shift of 30 to the right.
						float deltaX = this.getWidth() - this.imgRight;
						currentMatrix.postTranslate(deltaX, 0);
						v.setImageMatrix(currentMatrix);  
						updateBounds(currentMatrix);           
					} 
					if (imgLeft > 0) {//图片左边出现了空白，向左移动填满  
						currentMatrix.postTranslate(-imgLeft, 0);  
						v.setImageMatrix(currentMatrix);  
						updateBounds(currentMatrix);            
					} 
				} 
				// Smaller both ways: the child's own centered fit takes over, and its matrix is
				// read back into currentMatrix and the cached bounds.
				if (imgWidth < this.getWidth() && (imgHeight < this.getHeight())) {//宽高都小于父容器时恢复居中显示
					v.setScaleType(ScaleType.FIT_CENTER);                   
					currentMatrix.set(v.getImageMatrix());                    
					updateBounds(currentMatrix);           
				} 
				if (imgHeight > this.getHeight()) {//图片高度有超出的情况，也就是说图片的顶部或者底部算是出现了空格                    
					if (imgTop > 0) {//填充顶部空格                      
						currentMatrix.postTranslate(0, -imgTop);                  
						v.setImageMatrix(currentMatrix);                         
						updateBounds(currentMatrix);                 
					}                                   
					if (imgBottom < this. getHeight()) {//填充底部空格  
						// View height 800 with bottom at 760 gives a downward shift of 40.
						float height = this.getHeight() - imgBottom;                  
						currentMatrix.postTranslate(0, height);                         
						v.setImageMatrix(currentMatrix);                       
						updateBounds(currentMatrix);                 
					}             
				} 
				// Shorter than the view but raised above its top: moved down by the overshoot, so
				// top -25 becomes 0.
				if (imgTop < 0 && (imgHeight < this.getHeight())) {  
					currentMatrix.postTranslate(0, Math.abs(imgTop));  
					v.setImageMatrix(currentMatrix);  
					updateBounds(currentMatrix);     
				} 
				// Bottom past the view while the top is inside: moved up by the overflow; for view
				// height 800, top 100 and bottom 850, the shift is -50.
				if (imgBottom > this.getHeight() && imgTop > 0) {  
					currentMatrix.postTranslate(0, this.getHeight() - imgBottom); 
					v.setImageMatrix(currentMatrix);  
					updateBounds(currentMatrix);        
				}	
				break;
			}  
		}
		// True whenever a child is present, so this view keeps receiving the rest of each gesture.
		return ret;	
	}	
}
