package hqt.apps.commutr.victoria.android.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import hqt.apps.commutr.victoria.di.HasComponent;

/**
 * Base for dialogs: injects, then hands over once the dialog's views exist.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * This is to be overridden by subclasses to perform Dagger dependency injection
     */
    public abstract void inject();

    /**
     * Runs after injection, when the dialog's views are bound.
     */
    public abstract void onInjected(Bundle savedInstanceState);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inject();
        onInjected(savedInstanceState);
    }

    /**
     * Gets a component for dependency injection by its type.
     */
    @SuppressWarnings("unchecked")
    protected <C> C getComponent(Class<C> componentType) {
        return componentType.cast(((HasComponent<C>) getActivity()).getComponent());
    }
}
