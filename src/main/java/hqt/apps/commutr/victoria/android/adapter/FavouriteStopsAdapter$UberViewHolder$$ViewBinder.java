/*
 * Binds the ride-card view and the subtitle TextView from an UberViewHolder's item layout into its
 * two fields, and returns an unbinder that clears them again. bind looks up each view through the
 * Finder as a required view, then casts it to the field's type. The InnerUnbinder keeps the target
 * until its single allowed unbind call.
 */
package hqt.apps.commutr.victoria.android.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.view.UberFavouriteView;

public class FavouriteStopsAdapter$UberViewHolder$$ViewBinder<T extends FavouriteStopsAdapter.UberViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.uberFavouriteView, "field 'uberFavouriteView'");
    target.uberFavouriteView = finder.castView(view, R.id.uberFavouriteView, "field 'uberFavouriteView'");
    view = finder.findRequiredView(source, R.id.uberFavouriteSubtitle, "field 'subtitle'");
    target.subtitle = finder.castView(view, R.id.uberFavouriteSubtitle, "field 'subtitle'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends FavouriteStopsAdapter.UberViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Calling unbind twice throws, because the target is set to null after the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the two fields that bind set, so a field added to bind needs clearing here
     * too.
     */
    protected void unbind(T target) {
      target.uberFavouriteView = null;
      target.subtitle = null;
    }
  }
}
