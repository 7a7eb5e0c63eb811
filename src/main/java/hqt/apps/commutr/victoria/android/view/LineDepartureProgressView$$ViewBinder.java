/*
 * Fills the view fields of a LineDepartureProgressView with its required child views, casting each
 * to the field's type, and routes clicks on the route and disruption buttons to the target's
 * handler methods through debouncing listeners. bind returns an InnerUnbinder that keeps its own
 * references to the two button views. Its unbind nulls every field and detaches both listeners,
 * and a second unbind call throws.
 */
package hqt.apps.commutr.victoria.android.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.view.util.CircleProgressBar;

public class LineDepartureProgressView$$ViewBinder<T extends hqt.apps.commutr.victoria.android.view.LineDepartureProgressView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // createUnbinder is protected so a subclass can return its own InnerUnbinder that also undoes
    // extra bindings.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field, and for the buttons the method, in the error
    // reported when the view is missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.departureCountdownProgress, "field 'countDownProgress'");
    target.countDownProgress = (CircleProgressBar) finder.castView(view, R.id.departureCountdownProgress, "field 'countDownProgress'");
    view = finder.findRequiredView(source, R.id.departureDescription, "field 'departureDescription'");
    target.departureDescription = (TextView) finder.castView(view, R.id.departureDescription, "field 'departureDescription'");
    view = finder.findRequiredView(source, R.id.departureDate, "field 'departureDateView'");
    target.departureDateView = (TextView) finder.castView(view, R.id.departureDate, "field 'departureDateView'");
    view = finder.findRequiredView(source, R.id.departureTime, "field 'departureTimeView'");
    target.departureTimeView = (TextView) finder.castView(view, R.id.departureTime, "field 'departureTimeView'");
    view = finder.findRequiredView(source, R.id.departureTimeAndDateContainer, "field 'dateAndTimeContainer'");
    // The container is stored as a plain View, so it needs no cast.
    target.dateAndTimeContainer = view;
    view = finder.findRequiredView(source, R.id.mainDepartureTime, "field 'mainDepartureTime'");
    target.mainDepartureTime = (TextView) finder.castView(view, R.id.mainDepartureTime, "field 'mainDepartureTime'");
    view = finder.findRequiredView(source, R.id.realTimeAnimation, "field 'realTimeAnimation'");
    target.realTimeAnimation = (ImageView) finder.castView(view, R.id.realTimeAnimation, "field 'realTimeAnimation'");
    view = finder.findRequiredView(source, R.id.showRouteButton, "field 'showRouteButton' and method 'onShowRouteButtonClick'");
    target.showRouteButton = (Button) finder.castView(view, R.id.showRouteButton, "field 'showRouteButton'");
    // The view is kept in the unbinder because unbind nulls target.showRouteButton before it
    // removes the listener, so it can't reach the button through the target.
    unbinder.showRouteButtonView = view;
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // dispatched, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowRouteButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.disruptionButton, "field 'disruptionButton' and method 'onDisruptionButtonClick'");
    target.disruptionButton = (ImageButton) finder.castView(view, R.id.disruptionButton, "field 'disruptionButton'");
    unbinder.disruptionButtonView = view;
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

  protected static class InnerUnbinder<T extends hqt.apps.commutr.victoria.android.view.LineDepartureProgressView> implements Unbinder {
    private T target;

    View showRouteButtonView;

    View disruptionButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks bindings already cleared, so calling unbind twice fails fast instead
      // of touching cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Clearing the reference lets the view be collected and arms the check above.
      target = null;
    }

    protected void unbind(T target) {
      target.countDownProgress = null;
      target.departureDescription = null;
      target.departureDateView = null;
      target.departureTimeView = null;
      target.dateAndTimeContainer = null;
      target.mainDepartureTime = null;
      target.realTimeAnimation = null;
      target.showRouteButton = null;
      // Detaching the listener removes the anonymous class, which captures target, so the button
      // no longer keeps the view reachable.
      showRouteButtonView.setOnClickListener(null);
      target.disruptionButton = null;
      disruptionButtonView.setOnClickListener(null);
    }
  }
}
