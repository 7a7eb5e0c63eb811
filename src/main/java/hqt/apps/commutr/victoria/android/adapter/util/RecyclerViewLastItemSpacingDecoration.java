package hqt.apps.commutr.victoria.android.adapter.util;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import hqt.apps.commutr.victoria.android.view.util.ViewUtils;

/**
 * Adds space under the last item, so it can scroll above a panel that covers the list's bottom.
 */
public class RecyclerViewLastItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacingPx;

    public RecyclerViewLastItemSpacingDecoration(Context context, int spacingDp) {
        this.spacingPx = (int) ViewUtils.convertDpToPixel(spacingDp, context);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = spacingPx;
        }
    }
}
