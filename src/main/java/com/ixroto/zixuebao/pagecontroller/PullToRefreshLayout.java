/*
 * Wraps a Pullable child and turns vertical drags into pull-to-refresh and pull-to-load.
 * dispatchTouchEvent runs a small state machine: INIT, then PULLING once the drag passes the touch
 * slop in a direction the child allows, then REFRESHING or LOADING on release past the threshold.
 * move() translates the child and the two tip labels together. The child stays shifted until
 * finish() posts the hide Runnable. On release below the threshold it snaps back straight away.
 */
package com.ixroto.zixuebao.pagecontroller;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Wraps one Pullable child (the first such child). Pulling the child down past the threshold and
 * letting go calls onRefresh; pulling it up at the end calls onLoadMore. The child stays moved
 * until refreshFinish / loadmoreFinish.
 */
public class PullToRefreshLayout extends RelativeLayout {

	/**
	 * finish() treats any value other than SUCCEED as a failure.
	 */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	/**
	 * Only INIT accepts a new pull. While refreshing or loading, touches pass to the child
	 * unchanged.
	 */
	private static final int INIT = 0, PULLING = 1, REFRESHING = 2, LOADING = 3;

	private int state = INIT;
	private OnRefreshListener listener;
	private View content;
	private TextView head, foot;
	/**
	 * threshold is the pull distance in px that triggers an action. downY is where the finger went
	 * down, startY is where the pull began, and offset is the current translation, positive when
	 * pulled down and negative when pulled up.
	 */
	private float threshold, touchSlop, downY, startY, offset;
	private boolean pullDown;

	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			move(0);
		}
	};

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Falls back to the first child. The reverse loop leaves the lowest-index Pullable child
		// as content.
		content = getChildAt(0);
		for (int i = getChildCount() - 1; i >= 0; i--)
			if (getChildAt(i) instanceof Pullable) content = getChildAt(i);
		// The threshold is 60 dp; at density 2, for example, a pull must reach 120 px. It has to
		// be set before addTip, because the tips use it as their height.
		threshold = 60 * getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		head = addTip(ALIGN_PARENT_TOP);
		foot = addTip(ALIGN_PARENT_BOTTOM);
		// With offset 0, the head sits one threshold above the top edge and the foot one threshold
		// below the bottom, out of sight.
		move(0);
	}

	/**
	 * Adds a centered gray label one threshold tall, pinned by the given rule to the top or bottom
	 * of this layout.
	 */
	private TextView addTip(int rule) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) threshold);
		lp.addRule(rule);
		addView(tv, lp);
		return tv;
	}

	private void move(float y) {
		offset = y;
		// The tips move with the child, so the head appears above it when pulled down and the foot
		// below it when pulled up.
		if (content != null) content.setTranslationY(y);
		if (head != null) head.setTranslationY(y - threshold);
		if (foot != null) foot.setTranslationY(y + threshold);
	}

	private boolean canPull(boolean down) {
		// A child that is not Pullable can never start a pull.
		if (!(content instanceof Pullable)) return false;
		return down ? ((Pullable) content).canPullDown() : ((Pullable) content).canPullUp();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				// Touching the child while the delayed hide is pending cancels it and snaps the
				// child back at once.
				if (state == INIT && offset != 0) {
					removeCallbacks(hide);
					move(0);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - downY;
				// A pull starts only from INIT, only once the drag exceeds the system touch slop,
				// and only if the child can be pulled in that direction.
				if (state == INIT && Math.abs(dy) > touchSlop && canPull(dy > 0)) {
					state = PULLING;
					pullDown = dy > 0;
					// Measuring from the point where the pull started, not from downY, keeps the
					// slop distance from causing a jump.
					startY = ev.getY();
					// A copy of the event turned into ACTION_CANCEL is sent to the children, so
					// they stop their own scroll or press before this layout takes over.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				if (state == PULLING) {
					// Halving the finger distance adds resistance. For example, a 240 px drag
					// moves the child 120 px.
					float y = (ev.getY() - startY) / 2;
					// Clamping keeps a down-pull from crossing zero into an up-pull, and the other
					// way round, when the finger moves back past the start.
					move(pullDown ? Math.max(0, y) : Math.min(0, y));
					boolean over = Math.abs(offset) >= threshold;
					if (pullDown) head.setText(over ? "释放立即刷新" : "下拉刷新");
					else foot.setText(over ? "释放立即加载" : "上拉加载更多");
					// Move events are consumed during a pull, so the child does not scroll as
					// well.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state == PULLING) {
					// A release short of the threshold cancels the pull with no callback.
					if (Math.abs(offset) < threshold) {
						state = INIT;
						move(0);
					} else if (pullDown) {
						state = REFRESHING;
						// The child is held one threshold down, so the head tip stays visible
						// until the refresh finishes.
						move(threshold);
						head.setText("正在刷新...");
						if (listener != null) listener.onRefresh(this);
					} else {
						state = LOADING;
						// The child is held one threshold up, so the foot tip stays visible until
						// the load finishes.
						move(-threshold);
						foot.setText("正在加载...");
						if (listener != null) listener.onLoadMore(this);
					}
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Ends a refresh or a load (callers mix the two up): shows the result on the pulled edge and
	 * moves the child back.
	 * @param result SUCCEED or FAIL
	 */
	public void refreshFinish(int result) {
		finish(result);
	}

	public void loadmoreFinish(int result) {
		finish(result);
	}

	private void finish(int result) {
		// A finish that arrives while a new pull is in progress is ignored, so it cannot break
		// that drag.
		if (state == PULLING) return;
		state = INIT;
		// The edge is chosen from the last pull's direction, not from which finish method was
		// called, so either method ends either action.
		TextView tip = pullDown ? head : foot;
		if (tip != null) tip.setText((pullDown ? "刷新" : "加载") + (result == SUCCEED ? "成功" : "失败"));
		removeCallbacks(hide);
		// The result text stays for 500 ms before the child moves back; at offset 0 there is
		// nothing to hide.
		if (offset != 0) postDelayed(hide, 500);
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
