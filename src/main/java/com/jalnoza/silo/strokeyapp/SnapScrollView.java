/*
 * A horizontal scroll view that lays the given pages side by side and snaps scrolling to whole
 * pages. setPages must run before any touch, since it creates gestureDetector and installs the
 * touch listener. A fling past 50 px and 300 px/s moves one page from where the drag reached, and
 * any other release or cancel rounds to the nearest page. onInterceptTouchEvent records downX,
 * which the fling test measures against.
 */
package com.jalnoza.silo.strokeyapp;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

class SnapScrollView extends HorizontalScrollView{
    /**
     * Index of the page last snapped to, written by both the release snap and the fling handler.
     */
    private int currentPage = 0;
    private ArrayList<View> pages = null;

    /**
     * Recorded at ACTION_DOWN in onInterceptTouchEvent; the fling test compares it with the end
     * point instead of using startMotion.
     */
    private float downX;
    private GestureDetector gestureDetector;

    public SnapScrollView(Context context) {
        super(context);
    }

    public void setPages(Point size, ArrayList<View> pages) {
        LinearLayout layout = new LinearLayout(this.getContext());
        layout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);

        // A HorizontalScrollView takes a single child, so all pages go into one horizontal
        // LinearLayout.
        this.addView(layout);
        this.pages = pages;

        for (int i = 0; i < pages.size(); i++) {
            View v = pages.get(i);
            // Every page gets the same width, size.x, so page n starts at n times that width.
            v.setLayoutParams(new FrameLayout.LayoutParams(size.x, ViewGroup.LayoutParams.MATCH_PARENT));
            v.setPadding(0,0,0,0);
            layout.addView(v);
        }

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A fling consumed by the detector skips the rounding snap below.
                if (gestureDetector.onTouchEvent(motionEvent)) {
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {

                    int scrollX = getScrollX();
                    int pageWidth = view.getMeasuredWidth();
                    // Rounds to the nearest page: with width 1080, scrollX 1700 gives
                    // (1700+540)/1080 = 2 and scrolls to 2160, while 1500 gives 1 and scrolls to
                    // 1080.
                    currentPage = (scrollX + (pageWidth / 2)) / pageWidth;
                    int scrollTo = currentPage * pageWidth;
                    smoothScrollTo(scrollTo, 0);
                    return true;
                }
                return false;
            }
        });

        gestureDetector = new GestureDetector(this.getContext(), new FlingListener());
    }

    class FlingListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent startMotion, MotionEvent endMotion, float velocityX, float velocityY) {
            try {
                if (downX - endMotion.getX() > 50 && Math.abs(velocityX) > 300) { // Right to left
                    int pageWidth = getMeasuredWidth();
                    // steps from the page the drag has reached
                    currentPage = getScrollX() / pageWidth;
                    currentPage = currentPage < (pages.size() - 1) ? currentPage + 1 : pages.size() - 1;
                    smoothScrollTo(currentPage * pageWidth, 0);
                    return true;
                } else if (endMotion.getX() - downX > 50 && Math.abs(velocityX) > 300) { // Left to right
                    int pageWidth = getMeasuredWidth();
                    // Ceiling of the position, then one page back, clamped at 0: scrollX 1700
                    // gives (1700+1079)/1080 = 2, then 1. An exact boundary such as 2160 also
                    // gives 2, then 1.
                    currentPage = (getScrollX() + pageWidth - 1) / pageWidth;
                    currentPage = currentPage > 0 ? currentPage - 1 : 0;
                    smoothScrollTo(currentPage * pageWidth, 0);
                    return true;
                }
            } catch (Exception e) {
                Log.e("Fling", "There was an error processing the Fling event:" + e.getMessage());
            }
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        // Only records the down position; whether to intercept is left to HorizontalScrollView.
        return super.onInterceptTouchEvent(ev);
    }
}
