/*
 * Binds the four views of a StopsAdapter.StopViewHolder to its fields and later releases them.
 * bind finds each required view by id through the Finder, casts it to the field's type where
 * needed, and stores it on the target. It then returns the unbinder that createUnbinder made. That
 * unbinder holds the target until its one allowed unbind call, which nulls the same four fields.
 */
package hqt.apps.commutr.victoria.android.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import hqt.apps.commutr.victoria.R;

public class StopsAdapter$StopViewHolder$$ViewBinder<T extends StopsAdapter.StopViewHolder> implements ViewBinder<T>
{
    public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        // The description string names the field, so a failure to find the id is reported against
        // mLocationTitle.
        View view = (View) finder.findRequiredView(source, R.id.locationTitle, "field 'mLocationTitle'");
        target.mLocationTitle = (TextView) finder.castView(view, R.id.locationTitle, "field 'mLocationTitle'");
        view = (View) finder.findRequiredView(source, R.id.favouriteButton, "field 'imageButton'");
        target.imageButton = (ImageButton) finder.castView(view, R.id.favouriteButton, "field 'imageButton'");
        view = (View) finder.findRequiredView(source, R.id.transportTypeIcon, "field 'mLocationIcon'");
        // mLocationIcon is declared as a plain View, so it is stored without the castView step the
        // typed fields go through.
        target.mLocationIcon = view;
        view = (View) finder.findRequiredView(source, R.id.locationSubtitle, "field 'mLocationSubtitle'");
        target.mLocationSubtitle = (TextView) finder.castView(view, R.id.locationSubtitle, "field 'mLocationSubtitle'");
        return unbinder;
    }

    /**
     * This is a protected factory, so a subclass can return its own InnerUnbinder that clears
     * extra fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends StopsAdapter.StopViewHolder> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * The target is nulled after clearing, so a second call hits the null check and throws
         * rather than touching a released holder.
         */
        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.unbind(this.target);
                this.target = null;
            }
        }

        protected void unbind(T target) {
            target.mLocationTitle = null;
            target.imageButton = null;
            target.mLocationIcon = null;
            target.mLocationSubtitle = null;
        }
    }
}
