/*
 * Builds a FavouritesManager on each get call by pulling a database helper and a bus from their
 * providers and passing them to ApplicationModule.provideFavouritesManager. The static create
 * method is the entry point that wires the module and both providers together.
 */
package hqt.apps.commutr.victoria.di.module;

import com.squareup.otto.Bus;

import dagger.internal.Factory;

import hqt.apps.commutr.victoria.FavouritesManager;
import hqt.apps.commutr.victoria.data.db.AppDBHelper;

import javax.inject.Provider;

public final class ApplicationModule_ProvideFavouritesManagerFactory implements Factory<FavouritesManager> {
  private final ApplicationModule module;
  private final Provider<AppDBHelper> dbHelperProvider;
  private final Provider<Bus> busProvider;

  public ApplicationModule_ProvideFavouritesManagerFactory(
      ApplicationModule module, Provider<AppDBHelper> dbHelperProvider, Provider<Bus> busProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null argument is
    // stored and surfaces later as a NullPointerException inside get.
    assert module != null;
    this.module = module;
    assert dbHelperProvider != null;
    this.dbHelperProvider = dbHelperProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public FavouritesManager get() {  
    FavouritesManager provided = module.provideFavouritesManager(dbHelperProvider.get(), busProvider.get());
    // Rejects a null result here rather than letting it reach the class that asked for it.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<FavouritesManager> create(
      ApplicationModule module, Provider<AppDBHelper> dbHelperProvider, Provider<Bus> busProvider) {    
    return new ApplicationModule_ProvideFavouritesManagerFactory(module, dbHelperProvider, busProvider);
  }
}
