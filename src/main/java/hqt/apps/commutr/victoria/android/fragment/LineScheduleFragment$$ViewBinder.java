/*
 * Looks up eight views in the fragment's layout by resource ID and stores each in the matching
 * field of the fragment, returning an unbinder that later sets those same fields back to null.
 * Each lookup uses the required variant, so every ID must exist in the layout passed as source;
 * the quoted string only names the field in error messages. Views are cast to the field's declared
 * type, except loadingView, which stays a plain View.
 */
package hqt.apps.commutr.victoria.android.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.github.dalmerel.roundedletterview.RoundedLetterView;

import hqt.apps.commutr.victoria.R;

public class LineScheduleFragment$$ViewBinder<T extends hqt.apps.commutr.victoria.android.fragment.LineScheduleFragment> implements ViewBinder<T> {
  /**
   * Binding happens once per created view; the returned unbinder holds the target so the fields
   * can be cleared later without the caller keeping it.
   */
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.departuresList, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.departuresList, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.loadingView = view;
    view = finder.findRequiredView(source, R.id.lineNumber, "field 'lineNumberIcon'");
    target.lineNumberIcon = finder.castView(view, R.id.lineNumber, "field 'lineNumberIcon'");
    view = finder.findRequiredView(source, R.id.directionName, "field 'routeTitle'");
    target.routeTitle = finder.castView(view, R.id.directionName, "field 'routeTitle'");
    view = finder.findRequiredView(source, R.id.locationName, "field 'locationName'");
    target.locationName = finder.castView(view, R.id.locationName, "field 'locationName'");
    view = finder.findRequiredView(source, R.id.favouriteButton, "field 'favouriteButton'");
    target.favouriteButton = finder.castView(view, R.id.favouriteButton, "field 'favouriteButton'");
    view = finder.findRequiredView(source, R.id.noDeparturesText, "field 'noDeparturesText'");
    target.noDeparturesText = finder.castView(view, R.id.noDeparturesText, "field 'noDeparturesText'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Owns the only reference to the target; nulling it after the first unbind makes a second call
   * throw instead of clearing again.
   */
  protected static class InnerUnbinder<T extends hqt.apps.commutr.victoria.android.fragment.LineScheduleFragment> implements Unbinder {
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

    /**
     * Clears exactly the eight fields that bind assigned; the fragment's response callback treats
     * a null noDeparturesText as a sign that the views are gone.
     */
    protected void unbind(T target) {
      target.recyclerView = null;
      target.swipeRefreshLayout = null;
      target.loadingView = null;
      target.lineNumberIcon = null;
      target.routeTitle = null;
      target.locationName = null;
      target.favouriteButton = null;
      target.noDeparturesText = null;
    }
  }
}
