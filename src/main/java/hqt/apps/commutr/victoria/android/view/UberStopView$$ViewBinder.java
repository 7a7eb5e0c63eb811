/*
 * Binds an UberStopView's one required time_estimate TextView from the source through the Finder
 * and returns an unbinder that nulls that field. Unbinding works once; a second call throws
 * IllegalStateException because the target is dropped after the first.
 */
package hqt.apps.commutr.victoria.android.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import hqt.apps.commutr.victoria.R;

public class UberStopView$$ViewBinder<T extends hqt.apps.commutr.victoria.android.view.UberStopView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created before the lookup, so a failed lookup throws and returns no unbinder.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.time_estimate, "field 'timeEstimateView'");
    target.timeEstimateView = finder.castView(view, R.id.time_estimate, "field 'timeEstimateView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends hqt.apps.commutr.victoria.android.view.UberStopView> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.timeEstimateView = null;
    }
  }
}
