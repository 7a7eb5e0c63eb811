/*
 * Fills BaseActivity's injected fields. It first runs the AppCompatActivity injector, then takes a
 * value from each provider and assigns bus and prefs directly, which works because those fields
 * are package-private. create is a static factory that does the same as the constructor.
 */
package hqt.apps.commutr.victoria.android.activity;

import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<Bus> busProvider;
  private final Provider<SharedPreferences> prefsProvider;

  public BaseActivity_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<Bus> busProvider,
      Provider<SharedPreferences> prefsProvider) {
    // The asserts only check when assertions are enabled; otherwise a null provider fails later,
    // in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // A null instance is rejected before anything is injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.bus = busProvider.get();
    instance.prefs = prefsProvider.get();
  }

  public static MembersInjector<BaseActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<Bus> busProvider,
      Provider<SharedPreferences> prefsProvider) {
    return new BaseActivity_MembersInjector(supertypeInjector, busProvider, prefsProvider);
  }
}
