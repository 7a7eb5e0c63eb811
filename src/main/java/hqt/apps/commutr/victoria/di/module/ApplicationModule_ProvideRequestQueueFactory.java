/*
 * A Dagger factory that gets the Volley RequestQueue from ApplicationModule, passing in a Context
 * taken from contextProvider. Nothing is cached here; each call to get calls provideRequestQueue
 * with a freshly fetched Context.
 */
package hqt.apps.commutr.victoria.di.module;

import android.content.Context;

import com.android.volley.RequestQueue;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationModule_ProvideRequestQueueFactory implements Factory<RequestQueue> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideRequestQueueFactory(ApplicationModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    // Asserts run only when assertions are enabled, so otherwise a null provider may first show up
    // on the first call to get.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public RequestQueue get() {
    RequestQueue provided = module.provideRequestQueue(contextProvider.get());
    // Null is rejected because provideRequestQueue is not marked @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RequestQueue> create(ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideRequestQueueFactory(module, contextProvider);
  }
}
