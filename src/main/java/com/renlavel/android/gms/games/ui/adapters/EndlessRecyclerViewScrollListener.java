/*
 * Fires a callback once when a list comes to rest with its last item visible. prevLastItemIndex
 * remembers the last index reported, so repeated idle stops at the same end do nothing until the
 * count changes or notifyItemsCountChanged resets it.
 */
package com.renlavel.android.gms.games.ui.adapters;

import android.widget.AbsListView;

public class EndlessRecyclerViewScrollListener implements AbsListView.OnScrollListener {

    private int prevLastItemIndex = -1;
    private OnReachEndListener listener;
    private boolean isDataAvailable = true;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            int lastPosition = view.getLastVisiblePosition();
            int lastIndex = view.getCount() - 1;
            // Fire only once for each new last item reached
            boolean isEnd = lastPosition == lastIndex && lastIndex != prevLastItemIndex;
            if (isEnd) {
                // The index is recorded even when the callback is suppressed, so turning data
                // availability back on does not fire at the same end.
                prevLastItemIndex = lastIndex;

                if ( isDataAvailable && listener != null) {
                    listener.onEndReached();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount) {
    }

    public void notifyItemsCountChanged() {
        // Resetting to -1 lets the next idle stop at the end fire again, even if the item count
        // did not change.
        prevLastItemIndex = -1;
    }

    public void setDataAvalable(boolean b) {
        this.isDataAvailable = b;
    }

    public interface OnReachEndListener {
        void onEndReached();
    }

    public void setOnReachEndListener(OnReachEndListener listener) {
        this.listener = listener;
    }

}
