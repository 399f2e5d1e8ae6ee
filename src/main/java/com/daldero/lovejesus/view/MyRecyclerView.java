/*
 * A RecyclerView whose measured height can never exceed maxHeight pixels (100 until set), while
 * the width spec passes through unchanged.
 */
package com.daldero.lovejesus.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {

    protected int maxHeight = 100;

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(final int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getMaxHeight() {
        return this.maxHeight;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Replacing the height spec with AT_MOST maxHeight lets content measure shorter but caps
        // it. setMaxHeight does not request a new layout, so a change shows at the next measure.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(this.maxHeight, MeasureSpec.AT_MOST));
    }

}
