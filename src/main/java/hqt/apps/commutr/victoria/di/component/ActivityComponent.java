/*
 * Declares an activity-level Dagger component that fills the injected fields of each listed
 * fragment and dialog type and exposes the current Activity. It depends on ApplicationComponent.
 * Apart from the activity that ActivityModule supplies, it can only hand out objects that
 * component exposes through its provision methods.
 */
package hqt.apps.commutr.victoria.di.component;

import android.app.Activity;

import dagger.Component;

import hqt.apps.commutr.victoria.android.fragment.FavouritesFragment;
import hqt.apps.commutr.victoria.android.fragment.LineScheduleFragment;
import hqt.apps.commutr.victoria.android.fragment.NearbyMapFragment;
import hqt.apps.commutr.victoria.android.fragment.RouteMapFragment;
import hqt.apps.commutr.victoria.android.fragment.SearchMapFragment;
import hqt.apps.commutr.victoria.android.fragment.StopScheduleFragment;
import hqt.apps.commutr.victoria.android.fragment.dialog.DatePickerFragment;
import hqt.apps.commutr.victoria.android.fragment.dialog.SortFavouritesDialogFragment;
import hqt.apps.commutr.victoria.android.fragment.dialog.TransportFilterDialogFragment;
import hqt.apps.commutr.victoria.android.fragment.dialog.UpdateFavouriteDialogFragment;
import hqt.apps.commutr.victoria.android.fragment.dialog.UpdateUberFavouriteDialogFragment;
import hqt.apps.commutr.victoria.android.fragment.dialog.WalkthoughDialogFragment;
import hqt.apps.commutr.victoria.di.PerActivity;
import hqt.apps.commutr.victoria.di.module.ActivityModule;

/**
 * Scoped bindings such as the activity are cached per component instance, so separate activities
 * get separate instances only if each builds its own component.
 */
@PerActivity
@Component(
        dependencies = ApplicationComponent.class,
        modules = ActivityModule.class
)
public interface ActivityComponent {

    // fragments
    void inject(FavouritesFragment fragment);
    void inject(NearbyMapFragment fragment);
    void inject(StopScheduleFragment fragment);
    void inject(LineScheduleFragment fragment);
    void inject(RouteMapFragment fragment);
    void inject(SearchMapFragment fragment);

    // dialogs
    void inject(TransportFilterDialogFragment dialogFragment);
    void inject(UpdateFavouriteDialogFragment dialogFragment);
    void inject(SortFavouritesDialogFragment dialogFragment);
    void inject(DatePickerFragment dialogFragment);
    void inject(WalkthoughDialogFragment dialogFragment);
    void inject(UpdateUberFavouriteDialogFragment dialogFragment);

    /**
     * Returns the Activity supplied by ActivityModule, and the implementation caches it so every
     * call gives the same instance.
     */
    Activity activity();
}
