/*
 * Produces a TransportRepository by asking the request-queue and context providers for their
 * values on each get call and passing both to ApplicationModule.provideTransportRepository. A null
 * result is turned into a NullPointerException, and the static create method is how callers obtain
 * an instance wired to a module and its two providers.
 */
package hqt.apps.commutr.victoria.di.module;

import android.content.Context;

import com.android.volley.RequestQueue;

import dagger.internal.Factory;

import hqt.apps.commutr.victoria.data.repository.TransportRepository;

import javax.inject.Provider;

public final class ApplicationModule_ProvideTransportRepositoryFactory implements Factory<TransportRepository> {
  private final ApplicationModule module;
  private final Provider<RequestQueue> requestQueueProvider;
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideTransportRepositoryFactory(
      ApplicationModule module, Provider<RequestQueue> requestQueueProvider, Provider<Context> contextProvider) {
    // Checked only when assertions are enabled; with them off, a null module or provider shows up
    // as a NullPointerException in get.
    assert module != null;
    this.module = module;
    assert requestQueueProvider != null;
    this.requestQueueProvider = requestQueueProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public TransportRepository get() {  
    // Argument order matches the module method: request queue first, then context.
    TransportRepository provided = module.provideTransportRepository(requestQueueProvider.get(), contextProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<TransportRepository> create(
      ApplicationModule module, Provider<RequestQueue> requestQueueProvider, Provider<Context> contextProvider) {    
    return new ApplicationModule_ProvideTransportRepositoryFactory(module, requestQueueProvider, contextProvider);
  }
}
