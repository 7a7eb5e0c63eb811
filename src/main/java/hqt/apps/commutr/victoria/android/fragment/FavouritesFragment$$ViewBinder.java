/*
 * Binds FavouritesFragment's recycler view, swipe-refresh layout and empty-state view from an
 * inflated layout, and routes clicks on the explore button to the fragment's handler through a
 * debounced listener. bind looks up each view with a required lookup and casts the typed ones,
 * then returns an unbinder. The unbinder keeps the button so that unbind can detach its listener
 * and null the fragment's view fields. An unbinder works only once.
 */
package hqt.apps.commutr.victoria.android.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import hqt.apps.commutr.victoria.R;

public class FavouritesFragment$$ViewBinder<T extends FavouritesFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.card_list_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.card_list_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.favouritesSwipeRefresh, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.favouritesSwipeRefresh, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.emptyState, "field 'emptyState'");
    target.emptyState = view;
    view = finder.findRequiredView(source, R.id.exploreStopsButton, "method 'onExploreStopsButtonClick'");
    // The button is held on the unbinder because the fragment has no field for it, and unbind
    // needs it to remove the click listener.
    unbinder.exploreStopsButton = view;
    // DebouncingOnClickListener drops rapid repeat clicks before doClick reaches the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExploreStopsButtonClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends FavouritesFragment> implements Unbinder {
    private T target;

    View exploreStopsButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Nulling target after the first unbind makes any second call throw instead of touching a
      // released fragment.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mRecyclerView = null;
      target.swipeRefreshLayout = null;
      target.emptyState = null;

      exploreStopsButton.setOnClickListener(null);
    }
  }
}
