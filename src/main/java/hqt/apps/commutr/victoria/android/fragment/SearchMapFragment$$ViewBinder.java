/*
 * Binds the search fragment's view fields after the parent map fragment binder has bound its own
 * fields. For each field, bind looks up the required view by resource id in the source, casts it,
 * and assigns it to the target. The returned unbinder first runs the parent's cleanup and then
 * sets this class's fields back to null. createUnbinder is overridden so the unbinder is of this
 * subclass's InnerUnbinder type.
 */
package hqt.apps.commutr.victoria.android.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import hqt.apps.commutr.victoria.R;

public class SearchMapFragment$$ViewBinder<T extends hqt.apps.commutr.victoria.android.fragment.SearchMapFragment> extends hqt.apps.commutr.victoria.android.fragment.MapViewFragment$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The cast to InnerUnbinder holds only when the parent's bind builds its unbinder through the
    // createUnbinder override below.
    InnerUnbinder unbinder = (InnerUnbinder) super.bind(finder, target, source);
    View view;
    // The quoted field name is only used in the error raised when a required view is missing or of
    // the wrong type.
    view = finder.findRequiredView(source, R.id.titlePanel, "field 'titlePanel'");
    target.titlePanel = finder.castView(view, R.id.titlePanel, "field 'titlePanel'");
    view = finder.findRequiredView(source, R.id.search_results_recycler_view, "field 'searchResultsRecyclerView'");
    target.searchResultsRecyclerView = finder.castView(view, R.id.search_results_recycler_view, "field 'searchResultsRecyclerView'");
    view = finder.findRequiredView(source, R.id.viewSwitcher, "field 'viewSwitcher'");
    target.viewSwitcher = finder.castView(view, R.id.viewSwitcher, "field 'viewSwitcher'");
    // The layout id recentSearchesRecyclerView feeds the field searchSuggestionsRecyclerView, so
    // renaming either side means changing this line and the fragment's BindView annotation
    // together.
    view = finder.findRequiredView(source, R.id.recentSearchesRecyclerView, "field 'searchSuggestionsRecyclerView'");
    target.searchSuggestionsRecyclerView = finder.castView(view, R.id.recentSearchesRecyclerView, "field 'searchSuggestionsRecyclerView'");
    view = finder.findRequiredView(source, R.id.routeStopsRecyclerView, "field 'routeStopsRecyclerView'");
    target.routeStopsRecyclerView = finder.castView(view, R.id.routeStopsRecyclerView, "field 'routeStopsRecyclerView'");
    view = finder.findRequiredView(source, R.id.errorMessageText, "field 'errorMessageText'");
    target.errorMessageText = finder.castView(view, R.id.errorMessageText, "field 'errorMessageText'");
    view = finder.findRequiredView(source, R.id.route_close_button, "field 'routeCloseButton'");
    target.routeCloseButton = finder.castView(view, R.id.route_close_button, "field 'routeCloseButton'");
    return unbinder;
  }

  @Override protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends hqt.apps.commutr.victoria.android.fragment.SearchMapFragment> extends hqt.apps.commutr.victoria.android.fragment.MapViewFragment$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target) {
      super(target);
    }

    /**
     * Clears in the same order as bind: parent fields first, then the seven fields bound above.
     */
    @Override protected void unbind(T target) {
      super.unbind(target);

      target.titlePanel = null;
      target.searchResultsRecyclerView = null;
      target.viewSwitcher = null;
      target.searchSuggestionsRecyclerView = null;
      target.routeStopsRecyclerView = null;
      target.errorMessageText = null;
      target.routeCloseButton = null;
    }
  }
}
