/*
 * Binds the stopQuickView view from a StopViewHolder's item layout into its stopDetailsView field,
 * and returns an unbinder that clears that field again. bind finds the view through the Finder as
 * a required view, then casts it to the field's type. The returned InnerUnbinder holds the target
 * until unbind is called once.
 */
package hqt.apps.commutr.victoria.android.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.view.StopDetailsView;

public class FavouriteStopsAdapter$StopViewHolder$$ViewBinder<T extends FavouriteStopsAdapter.StopViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.stopQuickView, "field 'stopDetailsView'");
    target.stopDetailsView = finder.castView(view, R.id.stopQuickView, "field 'stopDetailsView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends FavouriteStopsAdapter.StopViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws, because the first call sets target to null after clearing the field.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.stopDetailsView = null;
    }
  }
}
