/*
 * A Dagger factory that asks ApplicationModule for the Otto Bus. It caches nothing itself, so each
 * call to get calls provideBus again.
 */
package hqt.apps.commutr.victoria.di.module;

import com.squareup.otto.Bus;

import dagger.internal.Factory;

public final class ApplicationModule_ProvideBusFactory implements Factory<Bus> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideBusFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Bus get() {
    Bus provided = module.provideBus();
    // Null is refused because provideBus is not marked @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Bus> create(ApplicationModule module) {
    return new ApplicationModule_ProvideBusFactory(module);
  }
}
