/*
 * Binds the dialog fragment's two input views. bind looks up each required view by id in the
 * source, casts it to the field's type and stores it on the target, then returns an unbinder that
 * later clears those same two fields.
 */
package hqt.apps.commutr.victoria.android.fragment.dialog;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import hqt.apps.commutr.victoria.R;

public class UpdateUberFavouriteDialogFragment$$ViewBinder<T extends UpdateUberFavouriteDialogFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from the source, so the inflated layout must
    // contain both views; the quoted text names the field in that failure.
    view = finder.findRequiredView(source, R.id.updateFavouriteTitleEditText, "field 'editText'");
    target.editText = finder.castView(view, R.id.updateFavouriteTitleEditText, "field 'editText'");
    view = finder.findRequiredView(source, R.id.setDestinationAutoComplete, "field 'destinationAutoComplete'");
    target.destinationAutoComplete = finder.castView(view, R.id.setDestinationAutoComplete, "field 'destinationAutoComplete'");
    return unbinder;
  }

  /**
   * Subclasses may override this to return an unbinder that also clears their own fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends UpdateUberFavouriteDialogFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding may happen only once: the first call drops the target reference, so any later
      // call finds null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.editText = null;
      target.destinationAutoComplete = null;
    }
  }
}
