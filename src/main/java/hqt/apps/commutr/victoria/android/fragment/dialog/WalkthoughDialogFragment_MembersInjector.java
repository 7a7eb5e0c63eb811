/*
 * Fills a WalkthoughDialogFragment's injected fields. injectMembers rejects a null instance, runs
 * the base-class injector first, then sets bus from its provider, fetching it anew on each call.
 */
package hqt.apps.commutr.victoria.android.fragment.dialog;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WalkthoughDialogFragment_MembersInjector
    implements MembersInjector<WalkthoughDialogFragment> {
  private final MembersInjector<BaseDialogFragment> supertypeInjector;
  private final Provider<Bus> busProvider;

  public WalkthoughDialogFragment_MembersInjector(
      MembersInjector<BaseDialogFragment> supertypeInjector, Provider<Bus> busProvider) {
    // These asserts check only when assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(WalkthoughDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.bus = busProvider.get();
  }

  /**
   * Static factory equivalent to calling the constructor.
   */
  public static MembersInjector<WalkthoughDialogFragment> create(
      MembersInjector<BaseDialogFragment> supertypeInjector, Provider<Bus> busProvider) {
    return new WalkthoughDialogFragment_MembersInjector(supertypeInjector, busProvider);
  }
}
