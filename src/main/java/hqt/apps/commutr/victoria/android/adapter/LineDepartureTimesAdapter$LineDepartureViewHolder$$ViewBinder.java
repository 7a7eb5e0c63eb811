/*
 * Generated binding that fills the five view fields of a departure row holder from its inflated
 * layout and returns an unbinder that later nulls them. bind looks up each view by id through the
 * Finder, which fails with the quoted field description if a required view is absent, and casts it
 * to the field's type. The timeContainer is stored as a plain View with no cast. The InnerUnbinder
 * keeps the target only until unbind is called.
 */
package hqt.apps.commutr.victoria.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import hqt.apps.commutr.victoria.R;

public class LineDepartureTimesAdapter$LineDepartureViewHolder$$ViewBinder<T extends LineDepartureTimesAdapter.LineDepartureViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.departureTime, "field 'departureTimeView'");
    target.departureTimeView = finder.castView(view, R.id.departureTime, "field 'departureTimeView'");
    view = finder.findRequiredView(source, R.id.departureDate, "field 'departureDateView'");
    target.departureDateView = finder.castView(view, R.id.departureDate, "field 'departureDateView'");
    view = finder.findRequiredView(source, R.id.departureDescription, "field 'departureDescription'");
    target.departureDescription = finder.castView(view, R.id.departureDescription, "field 'departureDescription'");
    view = finder.findRequiredView(source, R.id.timeContainer, "field 'timeContainer'");
    target.timeContainer = view;
    view = finder.findRequiredView(source, R.id.realTimeAnimation, "field 'realTimeAnimView'");
    target.realTimeAnimView = finder.castView(view, R.id.realTimeAnimation, "field 'realTimeAnimView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends LineDepartureTimesAdapter.LineDepartureViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call finds target already null and throws, so each unbinder can be used
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference after clearing the fields lets the holder be collected even if the
      // unbinder object is kept.
      target = null;
    }

    protected void unbind(T target) {
      target.departureTimeView = null;
      target.departureDateView = null;
      target.departureDescription = null;
      target.timeContainer = null;
      target.realTimeAnimView = null;
    }
  }
}
