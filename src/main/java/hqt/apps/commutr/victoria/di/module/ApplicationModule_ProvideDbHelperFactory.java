/*
 * A Dagger factory that builds the AppDBHelper through ApplicationModule, passing it the Context
 * from another provider. It caches nothing: each call to get fetches a Context and calls
 * provideDbHelper again.
 */
package hqt.apps.commutr.victoria.di.module;

import android.content.Context;

import dagger.internal.Factory;

import hqt.apps.commutr.victoria.data.db.AppDBHelper;

import javax.inject.Provider;

public final class ApplicationModule_ProvideDbHelperFactory implements Factory<AppDBHelper> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideDbHelperFactory(ApplicationModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    // The context provider is stored, not resolved, so the Context is fetched only when get runs.
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDBHelper get() {
    AppDBHelper provided = module.provideDbHelper(contextProvider.get());
    // A null helper fails here, since provideDbHelper is not marked @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AppDBHelper> create(ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideDbHelperFactory(module, contextProvider);
  }
}
