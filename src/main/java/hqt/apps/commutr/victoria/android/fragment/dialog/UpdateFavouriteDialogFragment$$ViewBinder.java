/*
 * Binds the fragment's stop details view. bind creates the unbinder first, then finds the view
 * with id stopQuickView in the source, casts it to StopDetailsView and stores it in the target's
 * stopDetailsView field. Calling unbind on the returned unbinder clears that field and drops the
 * target, so a second call throws IllegalStateException.
 */
package hqt.apps.commutr.victoria.android.fragment.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.view.StopDetailsView;

public class UpdateFavouriteDialogFragment$$ViewBinder<T extends hqt.apps.commutr.victoria.android.fragment.dialog.UpdateFavouriteDialogFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = (View) finder.findRequiredView(source, R.id.stopQuickView, "field 'stopDetailsView'");
    target.stopDetailsView = (StopDetailsView) finder.castView(view, R.id.stopQuickView, "field 'stopDetailsView'");
    return unbinder;
  }

  /**
   * Protected and non-final, so a subclass can return its own unbinder that clears more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends hqt.apps.commutr.victoria.android.fragment.dialog.UpdateFavouriteDialogFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the target here makes a repeated unbind fail the null check above instead of
      // clearing the field again.
      target = null;
    }

    protected void unbind(T target) {
      target.stopDetailsView = null;
    }
  }
}
