/*
 * Dagger members injector that fills the fragment's bus field from a provider after running the
 * base dialog fragment's own injection, with create as its static factory.
 */
package hqt.apps.commutr.victoria.android.fragment.dialog;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransportFilterDialogFragment_MembersInjector implements MembersInjector<TransportFilterDialogFragment> {
  private final MembersInjector<BaseDialogFragment> supertypeInjector;
  private final Provider<Bus> busProvider;

  public TransportFilterDialogFragment_MembersInjector(
      MembersInjector<BaseDialogFragment> supertypeInjector, Provider<Bus> busProvider) {
    // These asserts only run when assertions are enabled; otherwise a null provider goes unnoticed
    // until injectMembers uses it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(TransportFilterDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are injected first, then the bus is requested from the provider on each
    // call.
    supertypeInjector.injectMembers(instance);
    instance.bus = busProvider.get();
  }

  public static MembersInjector<TransportFilterDialogFragment> create(
      MembersInjector<BaseDialogFragment> supertypeInjector, Provider<Bus> busProvider) {
    return new TransportFilterDialogFragment_MembersInjector(supertypeInjector, busProvider);
  }
}
