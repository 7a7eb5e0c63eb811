/*
 * Connects a departure row holder to its layout and click handling. bind finds the departure item
 * view and stores it on the holder, then attaches a click listener to the disruption button that
 * forwards to the holder's onDisruptionButtonClick. The returned unbinder keeps the button view so
 * that unbind can both clear the item field and remove that listener.
 */
package hqt.apps.commutr.victoria.android.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.view.DepartureTimeItemView;

public class StopDepartureTimesAdapter$StopDepartureViewHolder$$ViewBinder<T extends StopDepartureTimesAdapter.StopDepartureViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.departureListItem, "field 'departureTimeItemView'");
    target.departureTimeItemView = finder.castView(view, R.id.departureListItem, "field 'departureTimeItemView'");
    // The quoted method name appears in the error thrown when the button id is missing from
    // source.
    view = finder.findRequiredView(source, R.id.disruptionButton, "method 'onDisruptionButtonClick'");
    // Kept on the unbinder because the holder has no field for the button, and unbind needs it to
    // detach the listener.
    unbinder.disruptionButtonView = view;
    // ButterKnife's DebouncingOnClickListener drops repeat clicks that arrive in quick succession
    // before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisruptionButtonClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends StopDepartureTimesAdapter.StopDepartureViewHolder> implements Unbinder {
    private T target;

    View disruptionButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is cleared after the first unbind, so a repeated call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.departureTimeItemView = null;

      // Removing the listener stops the button from calling back into a holder that has been
      // unbound.
      disruptionButtonView.setOnClickListener(null);
    }
  }
}
