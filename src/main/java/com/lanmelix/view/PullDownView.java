/*
 * Pull-to-refresh container in which child 0 is a header bar it inflates itself and child 1 is the
 * content. Touches go first to a GestureDetector, whose onScroll feeds vertical distance into
 * handlePull. That accumulates scrollOffset and walks the seven STATE_ values. refreshView and
 * onLayout place both children from scrollOffset. On release, dispatchTouchEvent picks a state and
 * passes a distance to scrollHelper.scrollBy, and while refreshPending is set every touch is
 * swallowed.
 */
package com.lanmelix.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanmelix.wallpaper.R;

public class PullDownView extends FrameLayout implements OnGestureListener, Animation.AnimationListener{

	/**
	 * Drags set PULL below headerHeight and RELEASE at or beyond it; release maps both to a
	 * _REFRESH variant, and handlePull with immediately false turns RELEASE_REFRESH into REFRESH.
	 */
	private static final int STATE_NORMAL = 1;
	private static final int STATE_PULL = 2;
	private static final int STATE_PULL_REFRESH = 3;
	private static final int STATE_RELEASE = 4;
	private static final int STATE_RELEASE_REFRESH = 5;
	private static final int STATE_REFRESH = 6;
	private static final int STATE_REFRESH_FINISH = 7;

	private Animation rotateUpAnim ;
	private Animation rotateDownAnim ;

	private int state = STATE_NORMAL;

	/**
	 * Static, so all instances share the value from the most recent constructor run.
	 */
	private static int headerHeight = 0;
	/**
	 * While true, dispatchTouchEvent consumes every event without passing it on; set in handlePull
	 * on entering STATE_REFRESH when a listener exists.
	 */
	boolean refreshPending;
	private String lastUpdateText;
	private TextView titleText;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private ScrollStateListener refreshListener;
	/**
	 * Zero or negative after each handlePull clamp; -120 means the content is pushed down 120px,
	 * with the header's bottom at 120.
	 */
	private int scrollOffset;

	private Rect tempRect = new Rect();
	private Point tempPoint = new Point();
	private PullDownScroller scrollHelper = new PullDownScroller(this);
	/**
	 * This view is its own gesture listener, and only onScroll does any work.
	 */
	private GestureDetector gestureDetector = new GestureDetector(this);

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final Resources resources = getResources();
		headerHeight = resources.getDimensionPixelSize(R.dimen.updatebar_height);

		setDrawingCacheEnabled(false);
		setClipChildren(false);
		gestureDetector.setIsLongpressEnabled(true);

		rotateUpAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_up);
		rotateUpAnim.setAnimationListener(this);
		rotateDownAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_down);
		rotateDownAnim.setAnimationListener(this);

		final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		// Added before any XML children are added, which puts it at index 0, the slot refreshView
		// and onLayout treat as the header.
		final View updateBar = layoutInflater.inflate(R.layout.vw_update_bar, null);
		updateBar.setVisibility(View.INVISIBLE);
		addView(updateBar);

		arrowImage = (ImageView) updateBar.findViewById(R.id.arrow);
		FrameLayout.LayoutParams arrowp = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		arrowImage.setScaleType(ScaleType.FIT_CENTER);
		arrowImage.setLayoutParams(arrowp);
		arrowImage.setImageResource(R.drawable.arrow_down);

		progressBar = (ProgressBar) updateBar.findViewById(R.id.progress_bar);
		// Searched on this container, which at this point holds only the header bar.
		titleText = (TextView) findViewById(R.id.tv_title);
	}

	/**
	 * Shifts the already laid-out children with offsetTopAndBottom to match scrollOffset, without
	 * a layout pass, and sets the header label with the last update text on a second line.
	 */
	final void refreshView() {

		final View headerView = getChildAt(0);
		int diff, oldTop;
		final View contentView = getChildAt(1);
		if (lastUpdateText == null) {
			lastUpdateText = "";
		}

		switch (state) {
		case STATE_NORMAL:
			if (headerView.getVisibility() != View.GONE) {
				headerView.setVisibility(View.GONE);
			}
			// Subtracting the current top returns the content to 0 whatever offset it had.
			diff = contentView.getTop();
			contentView.offsetTopAndBottom(-diff);
			break;
		case STATE_PULL:
		case STATE_PULL_REFRESH:
			diff = contentView.getTop();
			// The offset is target minus current top: with scrollOffset -80 and top 50, the
			// content moves by 30 to 80.
			contentView.offsetTopAndBottom(-scrollOffset - diff);
			if (headerView.getVisibility() != View.VISIBLE) {
				headerView.setVisibility(View.VISIBLE);
			}

			oldTop = headerView.getTop();
			// The header's target top is -headerHeight - scrollOffset, so its bottom meets the
			// content top; headerHeight 100 and scrollOffset -80 put it at -20.
			headerView.offsetTopAndBottom(-headerHeight - scrollOffset
					- oldTop);
			String title = getResources().getString(
					R.string.pull_to_refresh_pull_label);
			StringBuilder sb = new StringBuilder(title).append("\n").append(lastUpdateText);
			titleText.setText(sb.toString());
			break;
		case STATE_RELEASE:
		case STATE_RELEASE_REFRESH:
			diff = contentView.getTop();
			contentView.offsetTopAndBottom(-scrollOffset - diff);
			if (headerView.getVisibility() != View.VISIBLE) {
				headerView.setVisibility(View.VISIBLE);
			}

			oldTop = headerView.getTop();
			headerView.offsetTopAndBottom(-headerHeight - scrollOffset
					- oldTop);
			String title1 = getResources().getString(
					R.string.pull_to_refresh_release_label);
			StringBuilder sb1 = new StringBuilder(title1).append("\n").append(lastUpdateText);
			
			titleText.setText(sb1.toString());
			break;
		case STATE_REFRESH:
		case STATE_REFRESH_FINISH:
			diff = contentView.getTop();
			contentView.offsetTopAndBottom(-scrollOffset - diff);
			oldTop = headerView.getTop();
			progressBar.setVisibility(View.VISIBLE);
			arrowImage.setVisibility(View.GONE);
			String title2 = getResources().getString(
					R.string.pull_to_refresh_refreshing_label);
			StringBuilder sb2 = new StringBuilder(title2).append("\n").append(lastUpdateText);
			titleText.setText(sb2.toString());

			headerView.offsetTopAndBottom(-headerHeight - scrollOffset
					- oldTop);
			headerView.setVisibility(View.VISIBLE);
			break;
		}
		invalidate();
	}

	/**
	 * Re-enables ALWAYS over-scroll on the content from Gingerbread on; if the SDK string fails to
	 * parse, that step is skipped.
	 */
	private void resetOverScroll(ViewGroup contentView) {
		try {
			final int sdkversion = Integer.valueOf(Build.VERSION.SDK).intValue();
			setVerticalScrollBarEnabled(true);
			if (sdkversion >= Build.VERSION_CODES.GINGERBREAD){
				contentView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
			}
		} catch (NumberFormatException e) {
		}
		setVerticalScrollBarEnabled(true);
	}

	/**
	 * deltaY is the gesture's distanceY, negative when the finger moves down, so pulling makes
	 * scrollOffset more negative. immediately true is a finger drag from onScroll, while false
	 * takes only the settle branch. Returns true on every path.
	 */
	final boolean handlePull(float deltaY, boolean immediately) {
		final ViewGroup contentView = (ViewGroup) getChildAt(1);

		// During a refresh, pulling further is ignored and pushing up in a drag switches to
		// REFRESH_FINISH; in that state, pulling stops once the header is fully shown.
		if (state == STATE_REFRESH) {
			if (deltaY >= 0) {
				if (immediately) {
					state = STATE_REFRESH_FINISH;
				}
			} else {
				return true;
			}
		} else if (state == STATE_REFRESH_FINISH) {
			if (deltaY < 0) {
				if (-scrollOffset >= headerHeight) {
					return true;
				}
			}
		}

		// The compound assignment truncates the float sum: -30 + 12.7 gives -17. The clamp stops
		// the content rising above its rest position.
		scrollOffset += deltaY;
		if (scrollOffset > 0) {
			scrollOffset = 0;
		}

		if (!immediately) {
			if (state == STATE_RELEASE_REFRESH) {
				state = STATE_REFRESH;
				if (refreshListener != null) {
					refreshPending = true;
				}
			} else if (state == STATE_REFRESH
					|| state == STATE_PULL_REFRESH
					|| state == STATE_REFRESH_FINISH) {
				if (scrollOffset == 0) {

					resetOverScroll(contentView);
					state = STATE_NORMAL;
					invalidate();
				}
			}
		} else {
			switch (state) {
			case STATE_NORMAL:
				// Pull starts: the content's over-scroll is switched off while pulling, and
				// resetOverScroll restores it once the offset returns to 0.
				if (scrollOffset < 0) {
					try {
						setVerticalScrollBarEnabled(false);
						final int sdkversion = Integer
								.valueOf(Build.VERSION.SDK).intValue();
						if (sdkversion >= Build.VERSION_CODES.GINGERBREAD) {
							contentView
									.setOverScrollMode(View.OVER_SCROLL_NEVER);
						}
					} catch (NumberFormatException e) {
					}
					setVerticalScrollBarEnabled(true);
					state = STATE_PULL;
					progressBar.setVisibility(View.GONE);
					arrowImage.setVisibility(View.VISIBLE);
				}
				break;
			case STATE_PULL:
				// Crossing headerHeight flips between pull and release and rotates the arrow; the
				// drawable swap waits for onAnimationEnd.
				if (Math.abs(scrollOffset) >= headerHeight) {
					state = STATE_RELEASE;
					progressBar.setVisibility(View.GONE);
					arrowImage.setVisibility(View.VISIBLE);
					arrowImage.startAnimation(rotateUpAnim);
				} else if (scrollOffset == 0) {
					resetOverScroll(contentView);
					state = STATE_NORMAL;
				}
				break;
			case STATE_PULL_REFRESH:
			// Dragging again after a release re-enters the finger states by the same headerHeight
			// threshold.
			case STATE_RELEASE_REFRESH:
				if (immediately) {
					if (Math.abs(scrollOffset) >= headerHeight) {
						state = STATE_RELEASE;
						progressBar.setVisibility(View.GONE);
						arrowImage.setVisibility(View.VISIBLE);
						arrowImage.startAnimation(rotateUpAnim);
					} else if (scrollOffset != 0) {
						state = STATE_PULL;
						progressBar.setVisibility(View.GONE);
						arrowImage.setVisibility(View.VISIBLE);
						arrowImage.startAnimation(rotateDownAnim);

					} else if (scrollOffset == 0) {
						resetOverScroll(contentView);
						state = STATE_NORMAL;
					}
				} else if (scrollOffset == 0) {
					state = STATE_NORMAL;
				}
				invalidate();
				break;

			case STATE_RELEASE:
				if (Math.abs(scrollOffset) < headerHeight) {
					state = STATE_PULL;
					progressBar.setVisibility(View.GONE);
					arrowImage.setVisibility(View.VISIBLE);
					arrowImage.startAnimation(rotateDownAnim);
				}
				break;
			case STATE_REFRESH:
				if (scrollOffset == 0) {
					resetOverScroll(contentView);
					state = STATE_NORMAL;
				}
				invalidate();
				break;
			}
		}
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = true;
		if (refreshPending) {
			return handled;
		}

		// True only when onScroll handled a pull, since the other callbacks return false; such
		// moves are not passed to children.
		boolean released = gestureDetector.onTouchEvent(ev);

		// The action is unmasked, so pointer down and up events fall to the default branch.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (released) {
				refreshView();
			} else {
				handled = super.dispatchTouchEvent(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean abort = false;
			if (scrollOffset < 0
					|| (state == STATE_REFRESH || state == STATE_REFRESH_FINISH)) {
				if (state != STATE_REFRESH && state != STATE_REFRESH_FINISH) {
					switch (state) {
					case STATE_RELEASE:				
					case STATE_RELEASE_REFRESH:
					case STATE_PULL_REFRESH:		
					case STATE_PULL:
						// Below headerHeight the scroller is given -scrollOffset; otherwise the
						// excess, so headerHeight 100 and scrollOffset -140 give 40.
						if (Math.abs(scrollOffset) < headerHeight) {
							state = STATE_PULL_REFRESH;
							int diff = -scrollOffset;
							scrollHelper.scrollBy(diff);
						} else {
							state = STATE_RELEASE_REFRESH;
							int dy = -scrollOffset - headerHeight;
							scrollHelper.scrollBy(dy);
						}
						break;
					}
					abort = true;
				}
			}

			if (state != STATE_REFRESH && state != STATE_REFRESH_FINISH) {
				// While the content is still displaced, children receive ACTION_CANCEL instead of
				// UP, so the release after a pull doesn't click them.
				if ((abort || state == STATE_RELEASE
						|| state == STATE_PULL 
						|| state == STATE_PULL_REFRESH
						|| state == STATE_RELEASE_REFRESH)
						&& getChildAt(1).getTop() != 0) {
					ev.setAction(MotionEvent.ACTION_CANCEL);
					handled = super.dispatchTouchEvent(ev);
					refreshView();
				} else {
					refreshView();
					handled = super.dispatchTouchEvent(ev);
				}
			} else {
				refreshView();
				handled = super.dispatchTouchEvent(ev);
			}
			break;
		case MotionEvent.ACTION_DOWN:
		default:
			handled = super.dispatchTouchEvent(ev);
			break;
		}
		return handled;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Positions come only from scrollOffset, with the header directly above the content; super
		// is not called, so at least two children must exist.
		getChildAt(0).layout(0, -headerHeight - scrollOffset,getMeasuredWidth(), -scrollOffset);
		getChildAt(1).layout(0, -scrollOffset, getMeasuredWidth(),getMeasuredHeight() - scrollOffset);
	}

	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	
	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
			boolean scrollSelf = false;
			final
			ViewGroup contentView = (ViewGroup) getChildAt(1);
			if (contentView.getChildCount() == 0) {//没有子项时不处理
				scrollSelf = false;
			}else{		
				int top = 0;
				// A pull may start only when the finger moves down and the content is at its top:
				// for an AdapterView, the first item is shown with its top between 0 and 8px;
				// otherwise, scrollY is 0. Once scrollOffset is negative, every scroll goes to
				// handlePull.
				if (distanceY < 0) {
				
					if (contentView instanceof AdapterView) {
						final
						AdapterView adapterView = (AdapterView) contentView;	
						if ((adapterView.getFirstVisiblePosition() == 0)
								&& (adapterView.getChildAt(0).getTop() <= 8) && (adapterView.getChildAt(0).getTop() >= 0)) {
							top = 0;
						} else {
							top = -1;
						}			
					} else {
						top = contentView.getScrollY();
					}
				}
				scrollSelf = (distanceY < 0 && top == 0) || scrollOffset < 0;
			}		
			if (scrollSelf) {
				return handlePull(distanceY, true);
			}
		return false;
	}

	
	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Runs after either rotation; the resting drawable follows the state, arrow_down in the
		// pull states and arrow_up otherwise.
		if (state == STATE_PULL || state == STATE_PULL_REFRESH)
			arrowImage.setImageResource(R.drawable.arrow_down);
		else
			arrowImage.setImageResource(R.drawable.arrow_up);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

}
