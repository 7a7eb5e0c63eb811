package hqt.apps.commutr.victoria.android.activity;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import hqt.apps.commutr.victoria.data.db.AppDBHelper;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<AppDBHelper> dbHelperProvider;
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public MainActivity_MembersInjector(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<AppDBHelper> dbHelperProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert dbHelperProvider != null;
    this.dbHelperProvider = dbHelperProvider;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.dbHelper = dbHelperProvider.get();
    instance.sharedPreferences = sharedPreferencesProvider.get();
  }

  public static MembersInjector<MainActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<AppDBHelper> dbHelperProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new MainActivity_MembersInjector(supertypeInjector, dbHelperProvider, sharedPreferencesProvider);
  }
}
