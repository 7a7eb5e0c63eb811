package hqt.apps.commutr.victoria.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.ButterKnife;

import hqt.apps.commutr.victoria.android.activity.LocationEnabled;
import hqt.apps.commutr.victoria.di.HasComponent;

/**
 * Base for fragments: inflates and binds the layout first, then sets the screen flag, injects and
 * starts location once the activity exists.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * This is to be overridden by subclasses to get the id of the correct layout resource file
     *
     * @return int
     */
    abstract int getLayoutResource();

    abstract void onCreateView(Bundle savedInstanceState);

    /**
     * This is to be overridden by subclasses to perform Dagger dependency injection
     */
    abstract void inject();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // specify the correct layout resource
        final View contentHolder = inflater.inflate(getLayoutResource(), container, false);
        ButterKnife.bind(this, contentHolder);
        // Views are bound before this hook runs, so subclasses can use bound fields here.
        onCreateView(savedInstanceState);
        return contentHolder;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All three steps need getActivity(). Injection runs before initLocationService, so an
        // override of it sees injected fields.
        setScreenOnFlag();
        inject();
        initLocationService();
    }

    /**
     * If this fragment has been instantiated from an activity that implements the {@link LocationEnabled} interface,
     * method must be called to start the location service and begin location updates
     */
    protected void initLocationService() {
        bindLocationService();
    }

    protected void bindLocationService() {
        // Does nothing when the host activity does not implement LocationEnabled.
        if (getActivity() instanceof LocationEnabled) {
            final LocationEnabled locationEnabled = (LocationEnabled) getActivity();
            locationEnabled.bindLocationService();
        }
    }

    protected void unbindLocationService() {
        if (getActivity() instanceof LocationEnabled) {
            final LocationEnabled locationEnabled = (LocationEnabled) getActivity();
            locationEnabled.unbindLocationService();
        }
    }

    protected void setScreenOnFlag() {
        // By default the keep-screen-on flag is cleared. Subclasses override this to keep the
        // screen awake.
        disableKeepScreenOn();
    }

    protected void enableKeepScreenOn() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void disableKeepScreenOn() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Gets a component for dependency injection by its type.
     */
    @SuppressWarnings("unchecked")
    protected <C> C getComponent(Class<C> componentType) {
        // Throws ClassCastException if the host is not a HasComponent or its component is not of
        // componentType.
        return componentType.cast(((HasComponent<C>) getActivity()).getComponent());
    }

}
