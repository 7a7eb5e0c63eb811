/*
 * Attaches NearbyMapFragment's own views on top of what the MapViewFragment binder already binds.
 * It looks up four required views by id, casts each into the matching fragment field, and gives
 * the filter button a debouncing click listener that forwards to onFilterButtonClick. The unbinder
 * it returns first lets the parent unbind run, then detaches that listener and nulls the four
 * fields, so bind and unbind must be paired on the same target.
 */
package hqt.apps.commutr.victoria.android.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import hqt.apps.commutr.victoria.R;

public class NearbyMapFragment$$ViewBinder<T extends NearbyMapFragment> extends MapViewFragment$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The cast assumes the parent binder builds its unbinder through createUnbinder, which this
    // class overrides to return InnerUnbinder.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.locations_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.locations_recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.titlePanel, "field 'titlePanel'");
    target.titlePanel = finder.castView(view, R.id.titlePanel, "field 'titlePanel'");
    view = finder.findRequiredView(source, R.id.mapFilterButton, "field 'mapFilterButton' and method 'onFilterButtonClick'");
    target.mapFilterButton = finder.castView(view, R.id.mapFilterButton, "field 'mapFilterButton'");
    // The button view is kept on the unbinder so unbind can still reach it to clear the listener.
    unbinder.mapFilterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onFilterButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.noStopsNearbyText, "field 'noStopsNearby'");
    target.noStopsNearby = finder.castView(view, R.id.noStopsNearbyText, "field 'noStopsNearby'");
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends NearbyMapFragment> extends MapViewFragment$$ViewBinder.InnerUnbinder<T> {
    View mapFilterButtonView;

    protected InnerUnbinder(T target) {
      super(target);
    }

    @Override protected void unbind(T target) {
      super.unbind(target);

      target.recyclerView = null;
      target.titlePanel = null;
      // The listener is cleared through the stored view, because the fragment's button field is
      // nulled right after.
      mapFilterButtonView.setOnClickListener(null);
      target.mapFilterButton = null;
      target.noStopsNearby = null;
    }
  }
}
