/*
 * Supplies the app-wide objects for dependency injection: the application object is exposed as the
 * Context, and that Context feeds the database helper, the Volley request queue, default shared
 * preferences and the transport repository. The database helper in turn feeds the favourites and
 * search-history managers, and the favourites manager also receives the event bus. Every method is
 * marked @Singleton, so within one component each type is built once and shared by all dependents.
 */
package hqt.apps.commutr.victoria.di.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.otto.Bus;

import dagger.Provides;

import hqt.apps.commutr.victoria.FavouritesManager;
import hqt.apps.commutr.victoria.SearchData;
import hqt.apps.commutr.victoria.SearchHistoryManager;
import hqt.apps.commutr.victoria.VicTransportApplication;
import hqt.apps.commutr.victoria.data.db.AppDBHelper;
import hqt.apps.commutr.victoria.data.repository.TransportRepository;

import javax.inject.Singleton;

@dagger.Module
public class ApplicationModule {

    /**
     * Returned as the Context, so every Context-taking provider here receives the application
     * itself rather than an activity.
     */
    private final VicTransportApplication application;

    public ApplicationModule(VicTransportApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    SearchData provideSearchData() {
        return new SearchData();
    }

    @Provides
    @Singleton
    FavouritesManager provideFavouritesManager(AppDBHelper dbHelper, Bus bus) {
        return new FavouritesManager(dbHelper, bus);
    }

    @Provides
    @Singleton
    Context provideApplicationContext() {
        return this.application;
    }

    @Provides
    @Singleton
    AppDBHelper provideDbHelper(Context context) {
        return new AppDBHelper(context);
    }

    @Provides
    @Singleton
    RequestQueue provideRequestQueue(Context context) {
        return Volley.newRequestQueue(context);
    }

    @Provides
    @Singleton
    Bus provideBus() {
        return new Bus();
    }

    @Provides
    @Singleton
    TransportRepository provideTransportRepository(RequestQueue requestQueue, Context context) {
        return new TransportRepository(requestQueue, context);
    }

    @Provides
    @Singleton
    SharedPreferences provideSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Provides
    @Singleton
    SearchHistoryManager provideSearchHistoryManager(AppDBHelper dbHelper) {
        return new SearchHistoryManager(dbHelper);
    }
}
