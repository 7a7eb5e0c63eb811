/*
 * A Dagger factory that returns ApplicationModule's SearchData on each call to get, throwing
 * NullPointerException if the module gives null. It holds only the module and caches nothing
 * itself.
 */
package hqt.apps.commutr.victoria.di.module;

import dagger.internal.Factory;

import hqt.apps.commutr.victoria.SearchData;

public final class ApplicationModule_ProvideSearchDataFactory implements Factory<SearchData> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideSearchDataFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SearchData get() {
    SearchData provided = module.provideSearchData();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * The static creation point, used instead of calling the constructor.
   */
  public static Factory<SearchData> create(ApplicationModule module) {
    return new ApplicationModule_ProvideSearchDataFactory(module);
  }
}
