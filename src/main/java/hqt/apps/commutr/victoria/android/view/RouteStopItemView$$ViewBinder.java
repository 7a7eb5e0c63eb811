/*
 * Fills a RouteStopItemView's seven view fields with its required child views, casting where the
 * field type needs it, and routes expandButton clicks to onExpandButtonClick through a debouncing
 * listener. The expand button has no field on the target, so its view is held only by the
 * InnerUnbinder. unbind nulls the fields, detaches that listener, and throws if it is called a
 * second time.
 */
package hqt.apps.commutr.victoria.android.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import hqt.apps.commutr.victoria.R;

public class RouteStopItemView$$ViewBinder<T extends hqt.apps.commutr.victoria.android.view.RouteStopItemView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.routeStopName, "field 'stopNameTextView'");
    target.stopNameTextView = (TextView) finder.castView(view, R.id.routeStopName, "field 'stopNameTextView'");
    view = finder.findRequiredView(source, R.id.route_stops_bar_bottom, "field 'routeStopsBarBottom'");
    // The three bar pieces are stored as plain Views, so no cast is needed.
    target.routeStopsBarBottom = view;
    view = finder.findRequiredView(source, R.id.route_stops_bar_top, "field 'routeStopsBarTop'");
    target.routeStopsBarTop = view;
    view = finder.findRequiredView(source, R.id.route_stops_bar_middle, "field 'routeStopsBarMiddle'");
    target.routeStopsBarMiddle = view;
    view = finder.findRequiredView(source, R.id.realTimeAnimation, "field 'realTimeAnim'");
    target.realTimeAnim = (ImageView) finder.castView(view, R.id.realTimeAnimation, "field 'realTimeAnim'");
    view = finder.findRequiredView(source, R.id.departureDate, "field 'departureDate'");
    target.departureDate = (TextView) finder.castView(view, R.id.departureDate, "field 'departureDate'");
    view = finder.findRequiredView(source, R.id.departureTime, "field 'departureTime'");
    target.departureTime = (TextView) finder.castView(view, R.id.departureTime, "field 'departureTime'");
    // The description names only the method because no field receives this view.
    view = finder.findRequiredView(source, R.id.expandButton, "method 'onExpandButtonClick'");
    // Kept here because it is the only reference that lets unbind remove the listener.
    unbinder.expandButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpandButtonClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends hqt.apps.commutr.victoria.android.view.RouteStopItemView> implements Unbinder {
    private T target;

    View expandButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.stopNameTextView = null;
      target.routeStopsBarBottom = null;
      target.routeStopsBarTop = null;
      target.routeStopsBarMiddle = null;
      target.realTimeAnim = null;
      target.departureDate = null;
      target.departureTime = null;
      // Removing the listener drops the anonymous class that captures target.
      expandButtonView.setOnClickListener(null);
    }
  }
}
