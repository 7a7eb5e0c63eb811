/*
 * Builds a SearchHistoryManager on each get call by fetching the database helper from its provider
 * and handing it to ApplicationModule.provideSearchHistoryManager, failing with
 * NullPointerException if that returns null. The static create method wraps the module and
 * provider into a new factory.
 */
package hqt.apps.commutr.victoria.di.module;

import dagger.internal.Factory;

import hqt.apps.commutr.victoria.SearchHistoryManager;
import hqt.apps.commutr.victoria.data.db.AppDBHelper;

import javax.inject.Provider;

public final class ApplicationModule_ProvideSearchHistoryManagerFactory implements Factory<SearchHistoryManager> {
  private final ApplicationModule module;
  private final Provider<AppDBHelper> dbHelperProvider;

  public ApplicationModule_ProvideSearchHistoryManagerFactory(
      ApplicationModule module, Provider<AppDBHelper> dbHelperProvider) {
    assert module != null;
    this.module = module;
    assert dbHelperProvider != null;
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public SearchHistoryManager get() {  
    // Whether dbHelperProvider.get returns a shared or a fresh helper depends on the provider
    // passed in, not on this class.
    SearchHistoryManager provided = module.provideSearchHistoryManager(dbHelperProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SearchHistoryManager> create(
      ApplicationModule module, Provider<AppDBHelper> dbHelperProvider) {    
    return new ApplicationModule_ProvideSearchHistoryManagerFactory(module, dbHelperProvider);
  }
}
