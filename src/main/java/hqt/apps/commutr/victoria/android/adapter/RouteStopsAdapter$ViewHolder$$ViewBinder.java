/*
 * Binds a RouteStopsAdapter.ViewHolder's routeStopItemView to the view with that id and returns an
 * unbinder that later clears it. bind fills the field first, then hands back an InnerUnbinder
 * holding the target.
 */
package hqt.apps.commutr.victoria.android.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.view.RouteStopItemView;

public class RouteStopsAdapter$ViewHolder$$ViewBinder<T extends RouteStopsAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = (View) finder.findRequiredView(source, R.id.routeStopItemView, "field 'routeStopItemView'");
    target.routeStopItemView = (RouteStopItemView) finder.castView(view, R.id.routeStopItemView, "field 'routeStopItemView'");
    return unbinder;
  }

  /**
   * Protected so a subclass can return an unbinder that also clears its own fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends RouteStopsAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Nulling the target makes the guard above reject a second unbind call.
      target = null;
    }

    protected void unbind(T target) {
      // Dropping the reference lets the row view be garbage-collected after unbinding.
      target.routeStopItemView = null;
    }
  }
}
