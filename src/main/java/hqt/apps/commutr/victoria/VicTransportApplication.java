package hqt.apps.commutr.victoria;

import android.app.Application;

import hqt.apps.commutr.victoria.di.component.ApplicationComponent;
import hqt.apps.commutr.victoria.di.component.DaggerApplicationComponent;
import hqt.apps.commutr.victoria.di.module.ApplicationModule;

import timber.log.Timber;

/**
 * Builds the application component that every activity injects from.
 */
public class VicTransportApplication extends Application {

    private ApplicationComponent applicationComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.plant(new Timber.DebugTree());
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
        applicationComponent.inject(this);
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }
}
