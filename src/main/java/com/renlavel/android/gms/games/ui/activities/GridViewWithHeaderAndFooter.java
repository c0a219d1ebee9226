/*
 * Wraps the caller's ListAdapter in an inner adapter that places header cells ahead of the items,
 * so a GridView can show headers at full width. The caller's adapter is kept in items. Adding a
 * header or changing the column count calls setAdapter again, because the wrapper fixes its header
 * cell count when it is built. Positions below headerCells are header or filler cells; the rest
 * map to the inner adapter after subtracting that offset. Data-set observers are registered
 * directly on the inner adapter.
 */
package com.renlavel.android.gms.games.ui.activities;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView with header views above its items. Each header takes a whole row: its first cell
 * holds the header at the grid's full width and the other cells of that row stay empty. Item
 * positions given to listeners count those header cells first.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final ArrayList<View> headers = new ArrayList<View>();
    /**
     * The caller's unwrapped adapter, null until setAdapter runs; it is what gets re-wrapped after
     * header or column changes.
     */
    private ListAdapter items;
    // Set by setNumColumns, which the GridView constructor may call before field initialisers run.
    private int columns;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Adds a header below those already added; call it before or after setAdapter. */
    public void addHeaderView(View v) {
        headers.add(v);
        if (items != null) {
            setAdapter(items);
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        columns = numColumns;
        super.setNumColumns(numColumns);
        // The null check on headers covers the call made during the GridView constructor.
        if (items != null && headers != null && !headers.isEmpty()) {
            setAdapter(items);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        items = adapter;
        // With no headers, or for a null adapter, the adapter is handed to GridView unwrapped.
        super.setAdapter(headers.isEmpty() || adapter == null ? adapter : new HeaderAdapter(adapter));
    }

    private int columnCount() {
        // Falls back to 1 when columns is unset or not positive, such as AUTO_FIT's -1. Each
        // header then occupies exactly one cell.
        return columns > 0 ? columns : 1;
    }

    /** Header rows first (one header and columnCount()-1 empty cells each), then the items. */
    private class HeaderAdapter implements ListAdapter {
        private final ListAdapter inner;
        private final int headerCells;

        HeaderAdapter(ListAdapter inner) {
            this.inner = inner;
            // Fixed at construction. With 2 headers and 3 columns, positions 0-5 are header cells
            // and inner item 0 sits at position 6.
            this.headerCells = headers.size() * columnCount();
        }

        public int getCount() {
            // Max keeps a negative inner count from reducing the header cells.
            return headerCells + Math.max(inner.getCount(), 0);
        }

        public Object getItem(int position) {
            return position < headerCells ? null : inner.getItem(position - headerCells);
        }

        public long getItemId(int position) {
            // Header cells report id -1 instead of asking the inner adapter.
            return position < headerCells ? -1 : inner.getItemId(position - headerCells);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells) {
                return inner.getView(position - headerCells, convertView, parent);
            }
            // Integer division picks the row's header: position 4 in 3 columns is row 1, so header
            // 1. Only the row's first cell (position % columns == 0) holds it.
            final View header = headers.get(position / columnCount());
            if (position % columnCount() != 0) {
                // An empty cell as tall as its row's header.
                return new View(getContext()) {
                    @Override
                    protected void onMeasure(int w, int h) {
                        // Uses the header's last measured height, so a filler matches the header
                        // cell in its row.
                        setMeasuredDimension(MeasureSpec.getSize(w), header.getMeasuredHeight());
                    }
                };
            }
            // A view can have only one parent, so the header is detached from any earlier wrapper
            // row before it is added to this new one.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            FrameLayout row = new FrameLayout(getContext()) {
                @Override
                protected void onMeasure(int w, int h) {
                    // Measures the row at the grid's inner width instead of one column's width, so
                    // the header spans all columns. Before the grid has a width, the given spec is
                    // used.
                    int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                            - GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
                    super.onMeasure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : w, h);
                }
            };
            row.addView(header);
            return row;
        }

        public int getItemViewType(int position) {
            // IGNORE_ITEM_VIEW_TYPE keeps header and filler views out of recycling, so the inner
            // adapter is never given one as convertView.
            return position < headerCells ? IGNORE_ITEM_VIEW_TYPE : inner.getItemViewType(position - headerCells);
        }

        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        public boolean isEmpty() {
            return getCount() == 0;
        }

        public boolean areAllItemsEnabled() {
            // Header cells are disabled, so not all items are enabled; isEnabled makes the header
            // positions unclickable.
            return false;
        }

        public boolean isEnabled(int position) {
            return position >= headerCells && inner.isEnabled(position - headerCells);
        }

        public void registerDataSetObserver(DataSetObserver observer) {
            inner.registerDataSetObserver(observer);
        }

        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }
    }
}
