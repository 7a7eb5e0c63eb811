/*
 * A Dagger module that hands the activity given at construction to anything in its component that
 * needs an Activity.
 */
package hqt.apps.commutr.victoria.di.module;

import android.app.Activity;

import dagger.Provides;

import hqt.apps.commutr.victoria.di.PerActivity;

/**
 * Provides the activity a component is built for.
 */
@dagger.Module
public class ActivityModule {

    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    /**
     * The PerActivity scope keeps one instance per component.
     */
    @Provides
    @PerActivity
    Activity activity() {
        return this.activity;
    }
}
