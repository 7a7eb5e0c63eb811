/*
 * Attaches the three suggestion-row views of a SearchAutoCompleteAdapter.ViewHolder by resource id
 * and returns an Unbinder that later clears them. bind looks up each view as required, casts it to
 * the field's type and assigns it. The returned unbinder holds the target until its single allowed
 * unbind call.
 */
package hqt.apps.commutr.victoria.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import hqt.apps.commutr.victoria.R;

public class SearchAutoCompleteAdapter$ViewHolder$$ViewBinder<T extends SearchAutoCompleteAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    Unbinder unbinder = createUnbinder(target);
    View view;
    // The description string names the field in ButterKnife's error if the id is not found in the
    // source view.
    view = finder.findRequiredView(source, R.id.suggestion_primary_text, "field 'primaryText'");
    target.primaryText = finder.castView(view, R.id.suggestion_primary_text, "field 'primaryText'");
    view = finder.findRequiredView(source, R.id.suggestion_secondary_text, "field 'secondaryText'");
    target.secondaryText = finder.castView(view, R.id.suggestion_secondary_text, "field 'secondaryText'");
    view = finder.findRequiredView(source, R.id.suggestion_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.suggestion_icon, "field 'icon'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SearchAutoCompleteAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call throws here instead of clearing
      // fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.primaryText = null;
      target.secondaryText = null;
      target.icon = null;
    }
  }
}
