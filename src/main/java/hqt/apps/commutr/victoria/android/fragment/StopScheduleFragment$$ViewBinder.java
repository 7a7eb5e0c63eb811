/*
 * Binds a StopScheduleFragment's stopDetailsView field to the view with id stopDetailsView in the
 * given source. It returns an unbinder that later sets that field back to null; each unbinder can
 * unbind only once.
 */
package hqt.apps.commutr.victoria.android.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.view.StopDetailsView;

public class StopScheduleFragment$$ViewBinder<T extends hqt.apps.commutr.victoria.android.fragment.StopScheduleFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before the lookup and holds the target until unbind runs.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field, for the Finder's error message if the view cannot be
    // found or cast.
    view = finder.findRequiredView(source, R.id.stopDetailsView, "field 'stopDetailsView'");
    target.stopDetailsView = finder.<StopDetailsView>castView(view, R.id.stopDetailsView, "field 'stopDetailsView'");
    return unbinder;
  }

  /**
   * Protected so that a subclass binder can return an unbinder that clears more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends hqt.apps.commutr.victoria.android.fragment.StopScheduleFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call on the same unbinder throws, because the first call set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.stopDetailsView = null;
    }
  }
}
