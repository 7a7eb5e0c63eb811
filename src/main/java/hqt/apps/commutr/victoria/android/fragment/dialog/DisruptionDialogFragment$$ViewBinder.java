/*
 * Binds three views of DisruptionDialogFragment to its fields and clears them later. bind looks up
 * each id in source, casts the view to the field's type and assigns it, then returns an unbinder
 * holding the target. Unbinding nulls the same three fields and can happen only once.
 */
package hqt.apps.commutr.victoria.android.fragment.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.github.dalmerel.roundedletterview.RoundedLetterView;

import hqt.apps.commutr.victoria.R;

public class DisruptionDialogFragment$$ViewBinder<T extends DisruptionDialogFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // If the id is not in source, findRequiredView fails with the field description in its message
    // rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.lineNumber, "field 'lineNumberIconView'");
    target.lineNumberIconView = finder.castView(view, R.id.lineNumber, "field 'lineNumberIconView'");
    view = finder.findRequiredView(source, R.id.directionName, "field 'directionNameView'");
    target.directionNameView = finder.castView(view, R.id.directionName, "field 'directionNameView'");
    view = finder.findRequiredView(source, R.id.disruptionsRecyclerView, "field 'disruptionsRecyclerView'");
    target.disruptionsRecyclerView = finder.castView(view, R.id.disruptionsRecyclerView, "field 'disruptionsRecyclerView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends DisruptionDialogFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is cleared after the first unbind, so a second call throws instead of silently
      // doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.lineNumberIconView = null;
      target.directionNameView = null;
      target.disruptionsRecyclerView = null;
    }
  }
}
