/*
 * Binds a UberFavouriteView's six required child views by looking each id up in the source through
 * the Finder, casting it to the field's type and storing it on the target. The returned unbinder
 * keeps the target and clears those same six fields when unbound. Unbinding works only once: the
 * target reference is dropped after the first call, so a second call throws IllegalStateException.
 */
package hqt.apps.commutr.victoria.android.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import hqt.apps.commutr.victoria.R;

public class UberFavouriteView$$ViewBinder<T extends hqt.apps.commutr.victoria.android.view.UberFavouriteView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is built before any lookup, but if findRequiredView fails for a missing id, the
    // exception leaves bind and no unbinder reaches the caller.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // The quoted description only labels the field in the error raised when the id is absent or
    // the cast fails.
    view = finder.findRequiredView(source, R.id.time_estimate, "field 'timeEstimateView'");
    target.timeEstimateView = finder.castView(view, R.id.time_estimate, "field 'timeEstimateView'");
    view = finder.findRequiredView(source, R.id.price_estimate, "field 'priceEstimateView'");
    target.priceEstimateView = finder.castView(view, R.id.price_estimate, "field 'priceEstimateView'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.destinationText, "field 'destinationView'");
    target.destinationView = finder.castView(view, R.id.destinationText, "field 'destinationView'");
    view = finder.findRequiredView(source, R.id.realTimeAnimation, "field 'realTimeAnimationView'");
    target.realTimeAnimationView = finder.castView(view, R.id.realTimeAnimation, "field 'realTimeAnimationView'");
    view = finder.findRequiredView(source, R.id.card_expand_button, "field 'cardExpandButton'");
    target.cardExpandButton = finder.castView(view, R.id.card_expand_button, "field 'cardExpandButton'");
    return unbinder;
  }

  /**
   * Kept as an overridable factory so a subclass can return an unbinder that also clears its own
   * extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends hqt.apps.commutr.victoria.android.view.UberFavouriteView> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Guards against unbinding twice, because the target is set to null below after the first
      // call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Only nulls the view fields on the target; it does not remove listeners or touch the views
     * themselves.
     */
    protected void unbind(T target) {
      target.timeEstimateView = null;
      target.priceEstimateView = null;
      target.titleView = null;
      target.destinationView = null;
      target.realTimeAnimationView = null;
      target.cardExpandButton = null;
    }
  }
}
