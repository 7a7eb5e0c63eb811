/*
 * Connects a search-result child row holder to its layout. bind looks up the primary text,
 * secondary text and container views by id inside source, casts each to its field type and stores
 * it on the holder. It then returns an unbinder that later sets those same three fields back to
 * null.
 */
package hqt.apps.commutr.victoria.android.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import hqt.apps.commutr.victoria.R;

public class SearchResultsAdapter$ChildItemViewHolder$$ViewBinder<T extends SearchResultsAdapter.ChildItemViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so it already holds the target; createUnbinder is
    // protected so a subclass can supply its own.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws if the id is absent from source, and the quoted field name is used
    // in that error.
    view = finder.findRequiredView(source, R.id.searchResultPrimaryText, "field 'primaryText'");
    target.primaryText = finder.castView(view, R.id.searchResultPrimaryText, "field 'primaryText'");
    view = finder.findRequiredView(source, R.id.searchResultSecondaryText, "field 'secondaryText'");
    target.secondaryText = finder.castView(view, R.id.searchResultSecondaryText, "field 'secondaryText'");
    view = finder.findRequiredView(source, R.id.search_result_item_container, "field 'container'");
    target.container = finder.castView(view, R.id.search_result_item_container, "field 'container'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SearchResultsAdapter.ChildItemViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // After the first unbind the target is null, so a second call fails here instead of silently
      // doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.primaryText = null;
      target.secondaryText = null;
      target.container = null;
    }
  }
}
