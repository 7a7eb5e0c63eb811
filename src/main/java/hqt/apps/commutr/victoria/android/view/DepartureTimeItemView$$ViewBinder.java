/*
 * Binds the nine view fields of a DepartureTimeItemView to views looked up by resource id in a
 * source, casting each to the field's declared type, and returns an Unbinder that later clears
 * those same fields. Every lookup is a required one, and the description string passed with each
 * id names the field in any failure message. The unbinder keeps the target until unbind is called
 * once; a second call throws. createUnbinder is protected so a subclass can supply its own
 * InnerUnbinder.
 */
package hqt.apps.commutr.victoria.android.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.github.dalmerel.roundedletterview.RoundedLetterView;

import hqt.apps.commutr.victoria.R;

/**
 * The type parameter lets one binder serve DepartureTimeItemView and its subclasses. It writes the
 * target's package-private fields directly, so it must stay in the same package.
 */
public class DepartureTimeItemView$$ViewBinder<T extends DepartureTimeItemView> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup so it captures the target, and it is returned only
    // after all nine fields are assigned.
    InnerUnbinder<T> unbinder = createUnbinder(target);

    View view;
    // Each pair first finds the view by id and then casts it. The quoted string is used only to
    // name the field in an error.
    view = finder.findRequiredView(source, R.id.lineNumber, "field 'lineNumberIconView'");
    target.lineNumberIconView = (RoundedLetterView) finder.castView(view, R.id.lineNumber, "field 'lineNumberIconView'");
    view = finder.findRequiredView(source, R.id.directionName, "field 'directionNameView'");
    target.directionNameView = (TextView) finder.castView(view, R.id.directionName, "field 'directionNameView'");
    view = finder.findRequiredView(source, R.id.directionDetails, "field 'directionDetailsView'");
    target.directionDetailsView = (TextView) finder.castView(view, R.id.directionDetails, "field 'directionDetailsView'");
    view = finder.findRequiredView(source, R.id.departureTime, "field 'departureTimeView'");
    target.departureTimeView = (TextView) finder.castView(view, R.id.departureTime, "field 'departureTimeView'");
    view = finder.findRequiredView(source, R.id.departureDate, "field 'departureDateView'");
    target.departureDateView = (TextView) finder.castView(view, R.id.departureDate, "field 'departureDateView'");
    view = finder.findRequiredView(source, R.id.directionContainer, "field 'directionContainerView'");
    target.directionContainerView = (LinearLayout) finder.castView(view, R.id.directionContainer, "field 'directionContainerView'");
    view = finder.findRequiredView(source, R.id.lineCheckbox, "field 'checkBox'");
    target.checkBox = (CheckBox) finder.castView(view, R.id.lineCheckbox, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.realTimeAnimation, "field 'realTimeAnimView'");
    target.realTimeAnimView = (ImageView) finder.castView(view, R.id.realTimeAnimation, "field 'realTimeAnimView'");
    view = finder.findRequiredView(source, R.id.disruptionButton, "field 'disruptionButton'");
    target.disruptionButton = (ImageButton) finder.castView(view, R.id.disruptionButton, "field 'disruptionButton'");
    return unbinder;
  }

  /**
   * This is a hook for subclasses that override unbind(T) to clear extra fields of their own.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends DepartureTimeItemView> implements Unbinder {
    /**
     * Set to null after the first unbind, which marks the bindings as released.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Guards against unbinding twice: a repeat call throws instead of clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls each field that bind assigned, so the target stops holding its child views. This list
     * must stay in step with the one in bind.
     */
    protected void unbind(T target) {

      target.lineNumberIconView = null;
      target.directionNameView = null;
      target.directionDetailsView = null;
      target.departureTimeView = null;
      target.departureDateView = null;
      target.directionContainerView = null;
      target.checkBox = null;
      target.realTimeAnimView = null;
      target.disruptionButton = null;
    }
  }
}
