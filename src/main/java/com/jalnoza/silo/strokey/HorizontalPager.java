package com.jalnoza.silo.strokey;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Horizontal pager that snaps scrolling to whole-page offsets; each page is as wide as the pager's
 * measured width.
 */
public class HorizontalPager extends HorizontalScrollView {

    private GestureDetector gestureDetector;
    private ArrayList<? extends View> pages = null;
    private int currentPage = 0;



    public HorizontalPager(Context context) {
        super(context);
    }

    /**
     * Call once: every call adds a new container, replaces the page list and the gesture detector.
     * Page sizes are read from sizeView now, so it must already be laid out or pages get zero size.
     */
    public void populate(View sizeView, ArrayList<? extends View> pageViews) {

        // Create the horizontal container that holds the pages
        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(contentLayout);
        pages = pageViews;


        // Add the views to the page, each sized like the given view
        for (int i = 0; i < pageViews.size(); i++) {
            View pageView = pageViews.get(i);
            pageView.setLayoutParams(new FrameLayout.LayoutParams(sizeView.getWidth() ,  sizeView.getHeight()));
            pageView.setPadding(0, 0, 0, 0);
            contentLayout.addView(pageView);
        }


        // Listener for the OnTouch event so that we can snap to a page
        // after a swipe has taken place.
        this.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The detector is assigned below, after this listener is set; touches must not
                // arrive before populate returns.
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    int scrollX = getScrollX();
                    int pageWidth = v.getMeasuredWidth();
                    // Rounds to the nearest page: width 400 and scrollX 250 gives (250 + 200) /
                    // 400 = page 1. A zero width would divide by zero.
                    currentPage = (scrollX + (pageWidth / 2)) / pageWidth;
                    int newX = currentPage * pageWidth;
                    smoothScrollTo(newX, 0);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Create the gesture detector
        gestureDetector = new GestureDetector(this.getContext(), new FlingListener());

    }

    /**
     * Advances one page and clamps at the last one; needs populate first, since pages is null
     * until then.
     */
    public void showNextPage() {

        int pageWidth = getMeasuredWidth();
        if (currentPage < pages.size()-1){
            currentPage++;

        }
        else
            currentPage = pages.size()-1;

        int newX = currentPage * pageWidth;
        smoothScrollTo(newX, 0);

    }

    class FlingListener extends GestureDetector.SimpleOnGestureListener
    {

        /**
         * A fling needs more than 5 px of horizontal travel and a speed over 300 px/s.
         * Right-to-left moves forward, left-to-right moves back.
         */
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                if (e1.getX() - e2.getX() > 5 && Math.abs(velocityX) > 300)
                {

                    // Get the width of the current view
                    int pageWidth = getMeasuredWidth();

                    // Move to the next page
                    if (currentPage < pages.size()-1){
                        currentPage++;
                    }
                    else
                        currentPage = pages.size()-1;

                    int newX = currentPage * pageWidth;
                    smoothScrollTo(newX, 0);
                    return true;
                }
                else if (e2.getX() - e1.getX() > 5 && Math.abs(velocityX) > 300)
                {
                    // Get the width of the current view
                    int pageWidth = getMeasuredWidth();

                    // Get the previous page
                    if (currentPage > 0)
                        currentPage--;
                    else
                        currentPage = 0;

                    int newX = currentPage * pageWidth;
                    smoothScrollTo(newX, 0);
                    return true;
                }
            } catch (Exception e) {
                // Errors are only logged and the fling is then reported as unhandled, so the touch
                // listener falls through to the snap-on-release path.
                Log.e("Fling", "There was an error processing the Fling event:" + e.getMessage());
            }
            return false;
        }

    }

}
