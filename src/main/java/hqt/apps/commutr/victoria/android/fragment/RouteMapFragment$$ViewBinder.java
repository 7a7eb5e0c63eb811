/*
 * Binds the route map layout's views into a RouteMapFragment after the parent binder has bound the
 * map views, and wires the filter button to the fragment. The InnerUnbinder returned here later
 * undoes both steps by nulling the same fields and removing the click listener.
 */
package hqt.apps.commutr.victoria.android.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.github.dalmerel.roundedletterview.RoundedLetterView;

import hqt.apps.commutr.victoria.R;

public class RouteMapFragment$$ViewBinder<T extends RouteMapFragment>
        extends MapViewFragment$$ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The cast needs the parent's bind to return an InnerUnbinder of this class, which
        // createUnbinder below builds; any other unbinder type would throw ClassCastException.
        RouteMapFragment$$ViewBinder.InnerUnbinder unbinder =
                (RouteMapFragment$$ViewBinder.InnerUnbinder) super.bind(finder, target, source);

        View view;
        // findRequiredView fails when the id is absent from the layout, and the quoted text names
        // the field in that failure message.
        view = finder.findRequiredView(source, R.id.lineNumber, "field 'lineNumber'");
        target.lineNumber = (RoundedLetterView) finder.castView(view, R.id.lineNumber, "field 'lineNumber'");
        view = finder.findRequiredView(source, R.id.directionName, "field 'routeTitle'");
        target.routeTitle = (TextView) finder.castView(view, R.id.directionName, "field 'routeTitle'");
        view = finder.findRequiredView(source, R.id.routeStopsRecyclerView, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) finder.castView(view, R.id.routeStopsRecyclerView, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.numStops, "field 'numStopsView'");
        target.numStopsView = (TextView) finder.castView(view, R.id.numStops, "field 'numStopsView'");
        view = finder.findRequiredView(source, R.id.titlePanel, "field 'titlePanel'");
        target.titlePanel = (RelativeLayout) finder.castView(view, R.id.titlePanel, "field 'titlePanel'");
        view = finder.findRequiredView(source, R.id.stopDetailsTitlePanel, "field 'stopDetailsTitlePanel'");
        target.stopDetailsTitlePanel = (TextView) finder.castView(view, R.id.stopDetailsTitlePanel, "field 'stopDetailsTitlePanel'");
        // No cast is needed here because dividerLine is declared as a plain View.
        target.dividerLine = finder.findRequiredView(source, R.id.dividerLine, "field 'dividerLine'");
        view = finder.findRequiredView(source, R.id.mapFilterButton, "method 'onMapFilterButtonClick'");
        // The button is kept on the unbinder so that unbind can detach its listener later.
        unbinder.mapFilterButtonView = view;
        // Butterknife's debouncing listener ignores rapid repeat clicks before forwarding one of
        // them to the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMapFilterButtonClick(p0);
            }
        });
        return unbinder;
    }

    @Override
    protected RouteMapFragment$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new RouteMapFragment$$ViewBinder.InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends RouteMapFragment> extends MapViewFragment$$ViewBinder.InnerUnbinder<T> {

        /**
         * Set only in bind; unbind dereferences it, so unbind must follow a completed bind.
         */
        View mapFilterButtonView;

        protected InnerUnbinder(T target) {
            super(target);
        }

        @Override
        protected void unbind(T target) {
            // The parent clears its own fields first, then this class clears the fields that bind
            // set.
            super.unbind(target);
            target.lineNumber = null;
            target.routeTitle = null;
            target.recyclerView = null;
            target.numStopsView = null;
            target.titlePanel = null;
            target.stopDetailsTitlePanel = null;
            target.dividerLine = null;
            // Removing the listener drops the button's reference to the anonymous class, which
            // holds the target.
            mapFilterButtonView.setOnClickListener(null);
        }
    }
}
