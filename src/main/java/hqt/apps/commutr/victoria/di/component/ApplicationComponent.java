/*
 * Declares the app-wide Dagger component, which injects the application and four activity types
 * and exposes shared objects to dependent components. Only the types listed as provision methods
 * are visible to components that depend on it.
 */
package hqt.apps.commutr.victoria.di.component;

import android.content.Context;
import android.content.SharedPreferences;

import com.squareup.otto.Bus;

import dagger.Component;

import hqt.apps.commutr.victoria.FavouritesManager;
import hqt.apps.commutr.victoria.SearchData;
import hqt.apps.commutr.victoria.SearchHistoryManager;
import hqt.apps.commutr.victoria.VicTransportApplication;
import hqt.apps.commutr.victoria.android.activity.AboutActivity;
import hqt.apps.commutr.victoria.android.activity.DetailActivity;
import hqt.apps.commutr.victoria.android.activity.MainActivity;
import hqt.apps.commutr.victoria.android.activity.SearchActivity;
import hqt.apps.commutr.victoria.data.db.AppDBHelper;
import hqt.apps.commutr.victoria.data.repository.TransportRepository;
import hqt.apps.commutr.victoria.di.module.ApplicationModule;

import javax.inject.Singleton;

/**
 * Singleton scope ties each scoped binding to one component instance, so objects are shared only
 * among users of that same instance.
 */
@Singleton
@Component(modules = { ApplicationModule.class})
public interface ApplicationComponent {
    void inject(VicTransportApplication vicTransportApplication);
    void inject(MainActivity mainActivity);
    void inject(DetailActivity detailActivity);
    void inject(SearchActivity searchActivity);
    void inject(AboutActivity aboutActivity);

    // Adding or removing a method here changes what ActivityComponent and any other dependent
    // component can receive.
    Context context();
    AppDBHelper dbHelper();
    Bus bus();
    TransportRepository transportRepository();
    SharedPreferences sharedPreferences();
    FavouritesManager favouritesManager();
    SearchData searchData();
    SearchHistoryManager searchHistoryManager();
}
