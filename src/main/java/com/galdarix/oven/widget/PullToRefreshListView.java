/*
 * ListView whose header row grows as the list is pulled down from its top. onTouchEvent tracks the
 * gesture in mStartY and mPulling, sizes the header through setHeaderHeight, and moves mState
 * through pull, release and done. A release in the release state calls refreshManually, which
 * holds the header at the threshold and calls the listener. While refreshing, touches go straight
 * to the list until onRefreshComplete collapses the header.
 */
package com.galdarix.oven.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header. Pulling the list down from its top past the threshold
 * and releasing it, or calling refreshManually(), shows the refreshing header and calls
 * OnRefreshListener.onRefresh(); onRefreshComplete() hides the header again.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private OnRefreshListener mOnRefreshListener;
	private LinearLayout mHeader;
	private LinearLayout mHeaderContent;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderText;
	private int mThreshold;
	private int mState = STATE_DONE;
	/** y of the gesture where the pull started, -1 when the list was not at its top */
	private float mStartY = -1;
	private boolean mPulling = false;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = getResources().getDisplayMetrics().density;
		// The header must reach 60 dp to arm a refresh; with the halving in onTouchEvent that is
		// 120 dp of finger travel.
		mThreshold = (int) (60 * density);
		mHeader = new LinearLayout(context);
		// Bottom gravity keeps the status row at the lower edge while the header grows above it.
		mHeader.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mHeaderContent = createStatusRow(context);
		mHeaderProgress = (ProgressBar) mHeaderContent.getChildAt(0);
		mHeaderText = (TextView) mHeaderContent.getChildAt(1);
		mHeader.addView(mHeaderContent);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addHeaderView(mHeader, null, false);
		// The header starts collapsed.
		setHeaderHeight(0);
	}

	/**
	 * A row holding a small spinner and a status text; also used for the load-more footer.
	 */
	LinearLayout createStatusRow(Context context) {
		float density = getResources().getDisplayMetrics().density;
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER);
		row.setMinimumHeight((int) (48 * density));
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		TextView text = new TextView(context);
		text.setTextColor(Color.DKGRAY);
		text.setPadding((int) (8 * density), 0, 0, 0);
		// Child 0 is the spinner and child 1 the text; init and PullAndLoadListView read them by
		// these indices.
		row.addView(progress);
		row.addView(text);
		return row;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * Shows the refreshing header and calls onRefresh(), as a released pull does.
	 */
	public void refreshManually() {
		updateState(STATE_REFRESHING);
		setHeaderHeight(mThreshold);
		// Scrolls to the top so the header is in view.
		setSelection(0);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	public void onRefreshComplete() {
		updateState(STATE_DONE);
		setHeaderHeight(0);
	}

	boolean isRefreshing() {
		return mState == STATE_REFRESHING;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		// Zero or less hides the content and lets the empty header wrap to nothing, which
		// collapses it.
		if (height <= 0) {
			mHeaderContent.setVisibility(View.GONE);
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			mHeaderContent.setVisibility(View.VISIBLE);
			lp.height = height;
		}
		mHeader.setLayoutParams(lp);
	}

	private void updateState(int state) {
		mState = state;
		mHeaderProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		// STATE_DONE leaves the text as it is; the content is hidden in that state anyway.
		if (state == STATE_PULL) {
			mHeaderText.setText("下拉刷新");
		} else if (state == STATE_RELEASE) {
			mHeaderText.setText("松开立即刷新");
		} else if (state == STATE_REFRESHING) {
			mHeaderText.setText("正在刷新…");
		}
	}

	private boolean isAtTop() {
		// True only at the very top of the list, and also for an empty list.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mState == STATE_REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// -1 means a pull cannot start from this gesture yet, and the list scrolls normally.
			mStartY = isAtTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A list that is scrolled back to its top during the gesture starts the pull from this
			// point.
			if (mStartY < 0 && isAtTop()) {
				mStartY = ev.getY();
			}
			if (mStartY >= 0) {
				// half the finger's way, so the header follows with some resistance
				int distance = (int) ((ev.getY() - mStartY) / 2);
				// Once pulling, moving back up keeps the gesture here and shrinks the header, down
				// to collapsed.
				if (distance > 0 || mPulling) {
					if (!mPulling) {
						// the list must not scroll or click for this gesture any more
						mPulling = true;
						cancelListTouch(ev);
					}
					setHeaderHeight(distance);
					// Example at density 2, where the threshold is 120: a 150 px finger move gives
					// 75, which is pull; 240 px gives 120, which is release.
					updateState(distance >= mThreshold ? STATE_RELEASE : (distance > 0 ? STATE_PULL : STATE_DONE));
					// The event is consumed, so the list itself does not scroll during a pull.
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mStartY = -1;
			if (mPulling) {
				mPulling = false;
				// A cancel, or a release short of the threshold, only collapses the header.
				if (ev.getAction() == MotionEvent.ACTION_UP && mState == STATE_RELEASE) {
					refreshManually();
				} else {
					onRefreshComplete();
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void cancelListTouch(MotionEvent ev) {
		// A copy with ACTION_CANCEL ends the list's own scroll and press handling. The copy is
		// recycled and the original event is left as it was.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}
}
