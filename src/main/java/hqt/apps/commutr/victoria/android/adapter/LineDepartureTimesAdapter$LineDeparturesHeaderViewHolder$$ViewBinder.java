/*
 * Generated binding for the departure list header holder: bind finds the required progress view by
 * id, casts it into lineDepartureProgressView, and returns an unbinder that sets that field back
 * to null. The unbinder clears the field once, and a repeated unbind throws because its target
 * reference has already been dropped.
 */
package hqt.apps.commutr.victoria.android.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.view.LineDepartureProgressView;

public class LineDepartureTimesAdapter$LineDeparturesHeaderViewHolder$$ViewBinder<T extends LineDepartureTimesAdapter.LineDeparturesHeaderViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the field description in its message when the layout lacks this
    // id, rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.lineDepartureProgress, "field 'lineDepartureProgressView'");
    target.lineDepartureProgressView = finder.castView(view, R.id.lineDepartureProgress, "field 'lineDepartureProgressView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends LineDepartureTimesAdapter.LineDeparturesHeaderViewHolder> implements Unbinder {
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

    protected void unbind(T target) {
      target.lineDepartureProgressView = null;
    }
  }
}
