/*
 * Fills DatePickerFragment's injectable fields. The BaseDialogFragment injector runs first, then
 * bus is taken from its provider, so the superclass's fields are set before the subclass's.
 */
package hqt.apps.commutr.victoria.android.fragment.dialog;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DatePickerFragment_MembersInjector implements MembersInjector<DatePickerFragment> {
    private final MembersInjector<BaseDialogFragment> supertypeInjector;
    private final Provider<Bus> busProvider;

    public DatePickerFragment_MembersInjector(MembersInjector<BaseDialogFragment> supertypeInjector, Provider<Bus> busProvider) {
        // These asserts run only when the JVM has assertions enabled; otherwise null arguments are
        // stored without a check.
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert busProvider != null;
        this.busProvider = busProvider;
    }

    @Override
    public void injectMembers(DatePickerFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        supertypeInjector.injectMembers(instance);
        // get() is called once per injection; whether each call returns the same bus depends on
        // the provider's binding.
        instance.bus = busProvider.get();
    }

    public static MembersInjector<DatePickerFragment> create(MembersInjector<BaseDialogFragment> supertypeInjector, Provider<Bus> busProvider) {
        return new DatePickerFragment_MembersInjector(supertypeInjector, busProvider);
    }
}
