/*
 * Adds nothing to GridView: each constructor passes its arguments straight to the matching
 * GridView constructor, so it measures and lays out exactly as GridView does.
 */
package com.renlavel.android.gms.games.ui.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The search screen's result grid.
 */
public class ExpandableHeightGridView extends GridView {

    public ExpandableHeightGridView(Context context) {
        super(context);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
