/*
 * Binds the views of a MapViewFragment layout into the fragment's fields and wires the location
 * button's click to onMyLocationButtonClick. bind looks each view up by id through the Finder,
 * which fails on any missing view, and casts it where the field has a narrower type. It returns an
 * unbinder that later nulls those same fields and detaches the click listener. Unbinding works
 * once; a second call throws.
 */
package hqt.apps.commutr.victoria.android.fragment;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.google.android.gms.maps.MapView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.view.StopDetailsView;

public class MapViewFragment$$ViewBinder<T extends MapViewFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so the button view can be stored on it during
    // binding.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.sliding_layout, "field 'slidingUpPanel'");
    target.slidingUpPanel = finder.<SlidingUpPanelLayout>castView(view, R.id.sliding_layout, "field 'slidingUpPanel'");
    view = finder.findRequiredView(source, R.id.mapview, "field 'mapView'");
    target.mapView = finder.<MapView>castView(view, R.id.mapview, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.myLocationButton, "field 'myLocationButton' and method 'onMyLocationButtonClick'");
    target.myLocationButton = finder.<ImageButton>castView(view, R.id.myLocationButton, "field 'myLocationButton'");
    // Kept so unbind can remove the click listener even after the fragment's button field has been
    // set to null.
    unbinder.myLocationButtonView = view;
    // Butterknife's debouncing listener passes on one click and drops repeats posted right after
    // it, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyLocationButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.slidingUpPanelProgressBar, "field 'slidingUpPanelProgressBar'");
    target.slidingUpPanelProgressBar = view;
    view = finder.findRequiredView(source, R.id.mapLoadingText, "field 'mapLoadingText'");
    target.mapLoadingText = view;
    view = finder.findRequiredView(source, R.id.stopDetailsView, "field 'stopDetailsView'");
    target.stopDetailsView = finder.<StopDetailsView>castView(view, R.id.stopDetailsView, "field 'stopDetailsView'");
    return unbinder;
  }

  /**
   * Overridable hook: a subclass binder can return its own InnerUnbinder subclass that also clears
   * extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MapViewFragment> implements Unbinder {
    private T target;

    View myLocationButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Setting target to null after the first unbind marks the bindings as spent, so a repeat
      // call fails loudly instead of running again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.slidingUpPanel = null;
      target.mapView = null;
      // The listener is removed through the saved view because the matching fragment field is
      // nulled on the next line.
      myLocationButtonView.setOnClickListener(null);
      target.myLocationButton = null;
      target.slidingUpPanelProgressBar = null;
      target.mapLoadingText = null;
      target.stopDetailsView = null;
    }
  }
}
