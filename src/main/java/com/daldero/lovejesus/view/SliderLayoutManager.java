/*
 * Lays out items in a line, shrinks and fades each child by how far its center is from the middle
 * of the view, and centers one item by smooth scrolling. A drag start marks a snap as pending;
 * when scrolling later goes idle, the child nearest the middle is centered. After every layout
 * pass the item at currentPosition is centered. Either snap stores the new position and reports it
 * to the snap listener. Scaling is redone after each layout pass and each step of the
 * orientation-0 scroll path.
 */
package com.daldero.lovejesus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SliderLayoutManager extends LinearLayoutManager {

    /**
     * Set only when a drag starts and cleared by either snap method. It gates snapToNearest and
     * the small-step filter in scrollHorizontallyBy.
     */
    private boolean snapPending = false;
    private boolean scrolling = false;
    private int currentPosition = 0;
    private boolean scrollEnabled = true;
    /**
     * True from the end of a layout pass until the next scroll-state change. While true,
     * canScrollHorizontally ignores scrollEnabled.
     */
    private boolean laidOut = false;
    /**
     * Must be set through setRecyclerView before any snap runs, because both snap methods call
     * smoothScrollBy on it.
     */
    private RecyclerView recyclerView = null;

    public interface OnSnapListener {
        void onSnapped(int position);
    }

    private OnSnapListener snapListener = null;

    public SliderLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SliderLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void scaleItems() {
        float mid = getWidth() / 2.0f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float pos = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.0f;
            float distance = Math.abs(mid - pos) / (getWidth());
            // distance is the center offset as a fraction of the width, and the shrink is capped
            // at 0.5. Example: a child a quarter width off center gives sqrt(0.25) * 0.2 = 0.1, so
            // scale and alpha are 0.9. At half a width off (the view edge) they are about 0.86.
            float scale = 1.0f - (float) Math.min(Math.sqrt(distance) * 0.2f, 1 - 0.5);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setAlpha(scale);
        }
    }

    private void snapToNearest() {
        if (!snapPending) return;
        Log.d("STATE", "SNAP");
        float mid = getWidth() / 2.0f;
        // The start value is larger than any on-screen offset. Because the comparison is strict,
        // the first child wins a tie.
        float bestOffset = 1000000;
        float bestOffsetHalf = 0;
        View bestChild = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float pos = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.0f;
            float offset = mid - pos;
            if (Math.abs(offset) < Math.abs(bestOffset)) {
                bestOffset = offset;
                bestOffsetHalf = pos;
                bestChild = child;
            }
        }
        if (bestChild != null) {
            snapPending = false;
            // offset is mid minus the child center, so it is negated to move that center onto mid.
            // Example: width 1000 gives mid 500; a child centered at 620 has offset -120, so this
            // scrolls by 120.
            recyclerView.smoothScrollBy(-(int) bestOffset, 0);
            // The position and the listener are updated when the smooth scroll starts, not when it
            // finishes.
            currentPosition = getPosition(bestChild);
            if (snapListener != null)
                snapListener.onSnapped(currentPosition);
            Log.d("POS", String.valueOf(bestOffsetHalf));
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setSnapListener(OnSnapListener snapListener) {
        this.snapListener = snapListener;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Works only while the item is an attached child; otherwise it returns and changes nothing,
     * including currentPosition.
     */
    public void snapToPosition(int position) {
        float mid = getWidth() / 2.0f;
        View bestChild = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childP = getPosition(child);
            if (position == childP){
                bestChild = child;break;
            }
        }
        if (bestChild == null) return;
        Log.d("STATE", "SNAP POS " + String.valueOf(position));
        float pos = (getDecoratedLeft(bestChild) + getDecoratedRight(bestChild)) / 2.0f;
        float offset = mid - pos;
        // Clearing the flag means the idle state that ends this smooth scroll does not trigger a
        // second snap in snapToNearest.
        snapPending = false;
        recyclerView.smoothScrollBy(-(int) offset, 0);
        currentPosition = position;
        if (snapListener != null)
            snapListener.onSnapped(position);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        laidOut = true;
        scaleItems();
        // Because this runs after each layout pass, calling setCurrentPosition and then a layout
        // recenters on that item, provided it is attached.
        snapToPosition(currentPosition);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }

    @Override
    public void onScrollStateChanged(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                Log.d("STATE", "SCROLL_STATE_TOUCH_SCROLL");
                // A drag marks a snap as pending, and scrolling lets every drag step through
                // scrollHorizontallyBy unfiltered.
                snapPending = true;
                scrolling = true;
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                Log.d("STATE", "SCROLL_STATE_FLING");
                scrolling = false;
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                Log.d("STATE", "SCROLL_STATE_IDLE");
                scrolling = false;
                // This runs before super.onScrollStateChanged. A settle that no drag preceded
                // leaves snapPending false, so no snap happens.
                snapToNearest();
                break;
        }
        super.onScrollStateChanged(state);
        // laidOut is cleared only after the base class has handled the first scroll-state change
        // that follows a layout.
        if (laidOut) laidOut = false;
    }

    @Override
    public boolean canScrollHorizontally() {
        // Horizontal scrolling needs the base class to allow it, plus either scrollEnabled or a
        // layout pass that no scroll-state change has yet followed.
        return (scrollEnabled || laidOut) && super.canScrollHorizontally();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation() == 0) {
            Log.d("SCROLL", "SCROLL BY");
            int scrolled;
            // A step is dropped only when it is 30 pixels or less, no drag is active, and a snap
            // is pending, which is the settle after a drag. Example: in that state dx 12 returns 0
            // and the items stay put, while dx 45 still scrolls.
            if (Math.abs(dx) > 30 || scrolling || !snapPending)
                scrolled = super.scrollHorizontallyBy(dx, recycler, state);
            else
                scrolled = 0;
            // Rescaling after every step, even a dropped one, keeps each child's size and alpha
            // matched to its current place.
            scaleItems();
            return scrolled;
        }
        // When getOrientation() is not 0, nothing is scrolled.
        return 0;
    }
}
