/*
 * Binds an UberViewHolder's UberStopView and favourite button, and routes clicks on that button to
 * the holder's onFavouriteButtonClick. bind stores both views on the target, then attaches a click
 * listener that forwards to the holder. It also keeps the button view on the unbinder, because
 * unbind must detach that listener as well as null the two fields. unbind may run only once; a
 * second call throws.
 */
package hqt.apps.commutr.victoria.android.adapter;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.view.UberStopView;

public class StopsAdapter$UberViewHolder$$ViewBinder<T extends hqt.apps.commutr.victoria.android.adapter.StopsAdapter.UberViewHolder> implements ViewBinder<T>
{
    public Unbinder bind(Finder finder, T target, Object source) {
        StopsAdapter$UberViewHolder$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
        View view = (View) finder.findRequiredView(source, R.id.uberStopView, "field 'uberStopView'");
        target.uberStopView = (UberStopView) finder.castView(view, R.id.uberStopView, "field 'uberStopView'");
        // The description names both the field and the click method, since this one view serves
        // both.
        view = (View) finder.findRequiredView(source, R.id.favouriteButton, "field 'favourtieButton' and method 'onFavouriteButtonClick'");
        target.favourtieButton = (ImageButton) finder.castView(view, R.id.favouriteButton, "field 'favourtieButton'");
        // The view is kept here because unbind nulls the holder's field but still needs the view
        // to remove its listener.
        unbinder.view2131624099 = view;
        // The anonymous listener captures target and passes it the clicked view. Its debouncing
        // base class drops repeat clicks that arrive in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onFavouriteButtonClick(p0);
            }
        });
        return unbinder;
    }

    protected StopsAdapter$UberViewHolder$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new StopsAdapter$UberViewHolder$$ViewBinder.InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends StopsAdapter.UberViewHolder> implements Unbinder {
        private T target;
        View view2131624099;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * The single-use guard: after the first call target is null, so calling again throws
         * IllegalStateException.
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
            target.uberStopView = null;
            // Clearing the listener drops the view's reference to the listener, which holds the
            // holder through its captured target.
            this.view2131624099.setOnClickListener(null);
            target.favourtieButton = null;
        }
    }
}
