/*
 * Binds each widget field of a StopDetailsView to the view with the matching resource id, and
 * hands back an object that later clears those fields. bind looks up fourteen views in the source,
 * casts each to its field's type and stores it on the target. It returns an InnerUnbinder that
 * holds the target. Calling unbind on it once nulls every one of those fields and drops the target
 * reference. A second unbind call throws.
 */
package hqt.apps.commutr.victoria.android.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import hqt.apps.commutr.victoria.R;

/**
 * Generic over T so a subclass of StopDetailsView can be bound with the same field assignments.
 */
public class StopDetailsView$$ViewBinder<T extends StopDetailsView> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first and only keeps the target, so it needs no view from the
    // lookups that follow.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup is a required one keyed by resource id. The quoted text names the target field
    // so a failed lookup or cast can report which field it was for.
    view = finder.findRequiredView(source, R.id.stopTitle, "field 'cardTitle'");
    target.cardTitle = finder.castView(view, R.id.stopTitle, "field 'cardTitle'");
    view = finder.findRequiredView(source, R.id.stopSubtitle, "field 'stopSubtitle'");
    target.stopSubtitle = finder.castView(view, R.id.stopSubtitle, "field 'stopSubtitle'");
    view = finder.findRequiredView(source, R.id.subtitleContainer, "field 'subTitleContainer'");
    // subTitleContainer is declared as a plain View, so the found view is stored without a
    // castView step; progressOverlay below works the same way.
    target.subTitleContainer = view;
    view = finder.findRequiredView(source, R.id.transportTypeText, "field 'transportTypeText'");
    target.transportTypeText = finder.castView(view, R.id.transportTypeText, "field 'transportTypeText'");
    view = finder.findRequiredView(source, R.id.favouriteButton, "field 'favouriteButton'");
    target.favouriteButton = finder.castView(view, R.id.favouriteButton, "field 'favouriteButton'");
    view = finder.findRequiredView(source, R.id.stopTitleEdit, "field 'cardTitleEdit'");
    target.cardTitleEdit = finder.castView(view, R.id.stopTitleEdit, "field 'cardTitleEdit'");
    view = finder.findRequiredView(source, R.id.card_expand_button, "field 'cardExpandButton'");
    target.cardExpandButton = finder.castView(view, R.id.card_expand_button, "field 'cardExpandButton'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.progressOverlay, "field 'progressOverlay'");
    target.progressOverlay = view;
    view = finder.findRequiredView(source, R.id.card_close_button, "field 'closeButton'");
    target.closeButton = finder.castView(view, R.id.card_close_button, "field 'closeButton'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.departuresRecyclerView, "field 'departuresRecyclerView'");
    target.departuresRecyclerView = finder.castView(view, R.id.departuresRecyclerView, "field 'departuresRecyclerView'");
    view = finder.findRequiredView(source, R.id.departuresRecyclerViewWithRefresh, "field 'departuresRecyclerViewWithRefresh'");
    target.departuresRecyclerViewWithRefresh = finder.castView(view, R.id.departuresRecyclerViewWithRefresh, "field 'departuresRecyclerViewWithRefresh'");
    view = finder.findRequiredView(source, R.id.messageTextView, "field 'messageTextView'");
    target.messageTextView = finder.castView(view, R.id.messageTextView, "field 'messageTextView'");
    // The target now has all fourteen fields set, and the returned unbinder is the only handle for
    // clearing them.
    return unbinder;
  }

  /**
   * Overridable factory, so a subclass binder can return an unbinder of its own type that extends
   * the clearing in unbind(T).
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the bound target until unbind runs, then forgets it.
   */
  protected static class InnerUnbinder<T extends StopDetailsView> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran, so a repeated call fails here rather than touching
      // the target again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Cleared only after the fields are nulled. This is what makes the check above catch a
      // second call.
      target = null;
    }

    /**
     * Nulls the same fourteen fields that bind assigned, so the target keeps no references to the
     * inflated views.
     */
    protected void unbind(T target) {
      target.cardTitle = null;
      target.stopSubtitle = null;
      target.subTitleContainer = null;
      target.transportTypeText = null;
      target.favouriteButton = null;
      target.cardTitleEdit = null;
      target.cardExpandButton = null;
      target.progressBar = null;
      target.progressOverlay = null;
      target.closeButton = null;
      target.swipeRefreshLayout = null;
      target.departuresRecyclerView = null;
      target.departuresRecyclerViewWithRefresh = null;
      target.messageTextView = null;
    }
  }
}
