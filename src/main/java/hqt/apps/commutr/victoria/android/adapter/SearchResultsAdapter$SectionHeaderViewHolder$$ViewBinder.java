/*
 * Connects a section header holder to its layout. bind finds the title text, transport icon and
 * expand arrow by id in source, casts each to its field type and assigns it to the holder. It
 * returns an unbinder whose unbind clears those three fields once.
 */
package hqt.apps.commutr.victoria.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import hqt.apps.commutr.victoria.R;

public class SearchResultsAdapter$SectionHeaderViewHolder$$ViewBinder<T extends SearchResultsAdapter.SectionHeaderViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup is required: a layout without one of these ids makes bind throw, naming the
    // field in the message.
    view = finder.findRequiredView(source, R.id.headerTitle, "field 'headerTitle'");
    target.headerTitle = finder.castView(view, R.id.headerTitle, "field 'headerTitle'");
    view = finder.findRequiredView(source, R.id.transportTypeIcon, "field 'transportTypeIcon'");
    target.transportTypeIcon = finder.castView(view, R.id.transportTypeIcon, "field 'transportTypeIcon'");
    view = finder.findRequiredView(source, R.id.headerExpand, "field 'headerExpand'");
    target.headerExpand = finder.castView(view, R.id.headerExpand, "field 'headerExpand'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SearchResultsAdapter.SectionHeaderViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so calling unbind again throws rather than
      // clearing a detached holder.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.headerTitle = null;
      target.transportTypeIcon = null;
      target.headerExpand = null;
    }
  }
}
