/*
 * Scroll listener that asks for the next page of a RecyclerView list once its last item is
 * visible. Pages count from 1, so the first request is for page 2. The loading flag blocks further
 * requests until the item count grows past the count recorded at the previous load.
 */
package ir.lormevel.payamimam;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore with the next page number once the list is scrolled to its last rows. It asks
 * once per page: the next call waits until the list has grown.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    private int previousTotal = 0;
    private boolean loading = true;
    private int current_page = 1;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int totalItemCount = layoutManager.getItemCount();
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // With 15 items, showing position 14 triggers a request. If that load adds no items,
        // loading stays true and no later page is requested.
        if (!loading && layoutManager.findLastVisibleItemPosition() >= totalItemCount - 1) {
            current_page++;
            onLoadMore(current_page);
            loading = true;
        }
    }

    public abstract void onLoadMore(int current_page);
}
