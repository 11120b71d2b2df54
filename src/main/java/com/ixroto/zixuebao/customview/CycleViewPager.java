/*
 * Builds a banner fragment in code: a ViewPager filling a FrameLayout, with a row of round dots in
 * the bottom corner. setData stores the views and ads and binds them. If the view does not exist
 * yet, onCreateView binds later, so the two can come in either order. A Runnable posted through
 * the handler advances one page every time ms while wheel mode is on. Each time scrolling settles,
 * wrap() moves off a copy page and the timer restarts.
 */
package com.ixroto.zixuebao.customview;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixroto.zixuebao.adapter.HomeClassPagerAdapter;
import com.ixroto.zixuebao.model.ADInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad banner: a pager over the given image views with a row of dots. In cycle mode the views hold
 * the last ad in front and the first ad at the end (C, A, B, C, A for ads A, B, C), and landing
 * on either copy jumps to the real page.
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private ImageCycleViewListener listener;
	private ViewPager viewPager;
	private LinearLayout indicator;
	private CycleViewPagerHandler handler;
	/**
	 * isCycle turns on the copy-page layout and the index shift in infoIndex; isWheel turns on
	 * automatic paging; center puts the dots in the middle.
	 */
	private boolean isCycle = false, isWheel = false, center = false;
	/**
	 * The default delay of 5000 ms means five seconds between automatic advances.
	 */
	private int time = 5000;

	/**
	 * Auto-advance step, which reposts itself after each run until wheel mode is off, the view is
	 * gone or there are fewer than two pages.
	 */
	private final Runnable wheel = new Runnable() {
		@Override
		public void run() {
			if (viewPager == null || !isWheel || views.size() < 2) return;
			// Wrapping first means the advance starts from a real page. For example, with 5 views
			// sitting on copy page 4 (A), it moves to 1 and then advances to 2.
			wrap();
			int next = viewPager.getCurrentItem() + 1;
			// Past the last view it returns to 0. For example, with 3 views and no cycle mode,
			// item 2 gives next = 3, which is not below 3, so the pager goes to page 0.
			viewPager.setCurrentItem(next < views.size() ? next : 0, true);
			handler.postDelayed(this, time);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		handler = new CycleViewPagerHandler(getActivity());
		FrameLayout root = new FrameLayout(getActivity());
		viewPager = new ViewPager(getActivity());
		// Views built in code have no id, so one is generated for the pager.
		viewPager.setId(View.generateViewId());
		viewPager.addOnPageChangeListener(this);
		root.addView(viewPager, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		indicator = new LinearLayout(getActivity());
		indicator.setPadding(dp(8), dp(8), dp(8), dp(8));
		root.addView(indicator, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity()));
		// Binding here covers a setData call made before the view existed.
		bind();
		return root;
	}

	@Override
	public void onDestroyView() {
		// Removing the pending step stops the timer from running after the views are released; the
		// nulled fields also make later bind, wrap and showDot calls return early.
		if (handler != null) handler.removeCallbacks(wheel);
		viewPager = null;
		indicator = null;
		super.onDestroyView();
	}

	/** Call before setData. */
	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	/**
	 * The lists are kept by reference. bind() returns at once if onCreateView has not yet run, and
	 * onCreateView binds them later.
	 */
	public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
		this.views = views;
		this.infos = list;
		this.listener = listener;
		bind();
	}

	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		// Every change reschedules, so turning wheel mode off removes the pending step.
		startWheel();
	}

	/** Delay between two automatic page advances, in milliseconds. */
	public void setTime(int time) {
		this.time = time;
		startWheel();
	}

	public void setIndicatorCenter() {
		center = true;
		if (indicator != null) {
			((FrameLayout.LayoutParams) indicator.getLayoutParams()).gravity = gravity();
			indicator.requestLayout();
		}
	}

	private void bind() {
		if (viewPager == null) return;
		// The adapter gets its own copy of the views, so later edits to the caller's list do not
		// reach the pager until the next bind.
		viewPager.setAdapter(new HomeClassPagerAdapter(getActivity(), new ArrayList<View>(views)));
		for (int i = 0; i < views.size(); i++) {
			// The ad index is fixed per page when bound. With ads A, B and C in cycle mode, page 0
			// maps to 2 (C) and page 4 maps to 0 (A), so taps on copy pages report the real ad.
			final int index = infoIndex(i);
			views.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Outside cycle mode the page number is used as the ad index, so the range
					// check skips pages that have no ad.
					if (listener != null && index >= 0 && index < infos.size())
						listener.onImageClick(infos.get(index), index, v);
				}
			});
		}
		indicator.removeAllViews();
		// Dots are counted from the ads, not the views, so the copy pages add no dots.
		for (int i = 0; i < infos.size(); i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
			lp.leftMargin = dp(4);
			indicator.addView(new View(getActivity()), lp);
		}
		// With more than two views in cycle mode the pager starts on page 1, the first real ad;
		// otherwise it starts on page 0.
		viewPager.setCurrentItem(isCycle && views.size() > 2 ? 1 : 0, false);
		showDot(infoIndex(viewPager.getCurrentItem()));
		// Binding ends by resetting the timer, so a new data set gets a full delay before its
		// first automatic move.
		startWheel();
	}

	private void startWheel() {
		if (handler == null) return;
		// The pending step is removed before posting, so only one step is ever queued however
		// often this runs.
		handler.removeCallbacks(wheel);
		if (isWheel) handler.postDelayed(wheel, time);
	}

	/** In cycle mode, moves from a copy page to the real page it shows. */
	private void wrap() {
		// Fewer than three views cannot hold a front copy, a real page and an end copy, so there
		// is nothing to wrap.
		if (!isCycle || viewPager == null || views.size() < 3) return;
		int cur = viewPager.getCurrentItem();
		// With 5 views, page 0 (the copy of the last ad) jumps to 3, and page 4 (the copy of the
		// first ad) jumps to 1. The jump runs without animation, and since both pages show the
		// same ad it cannot be seen.
		if (cur == 0) viewPager.setCurrentItem(views.size() - 2, false);
		else if (cur == views.size() - 1) viewPager.setCurrentItem(1, false);
	}

	private int infoIndex(int page) {
		int n = infos.size();
		if (!isCycle || n == 0) return page;
		// Java's % keeps the sign of the dividend, so adding n brings page 0 back into range. For
		// example, with n = 3: (-1 % 3 + 3) % 3 = 2.
		return ((page - 1) % n + n) % n;
	}

	private void showDot(int index) {
		if (indicator == null) return;
		for (int i = 0; i < indicator.getChildCount(); i++) {
			// Each dot gets its own drawable, white for the selected index and gray for the rest;
			// an index of -1 or past the end leaves every dot gray.
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == index ? Color.WHITE : Color.GRAY);
			indicator.getChildAt(i).setBackground(dot);
		}
	}

	private int gravity() {
		return Gravity.BOTTOM | (center ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT);
	}

	private int dp(int v) {
		// Converts dp to pixels, cutting off the fraction. For example, 6 dp at density 1.5 gives
		// 9 px.
		return (int) (v * getResources().getDisplayMetrics().density);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		showDot(infoIndex(position));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Wrapping only when idle lets the swipe animation finish on the copy page before the
		// silent jump. Restarting the timer here gives the user a full delay after each manual
		// swipe.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			wrap();
			startWheel();
		}
	}

	public interface ImageCycleViewListener {
		void onImageClick(ADInfo info, int position, View imageView);
	}
}
