/*
 * Inflates the walkthrough layout and posts a WalkthoughFinishedEvent on the Otto bus when the
 * done button is clicked. The bus is injected from the activity's ActivityComponent in
 * onActivityCreated, which runs after onCreateView.
 */
package hqt.apps.commutr.victoria.android.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Bus;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.di.component.ActivityComponent;
import hqt.apps.commutr.victoria.event.WalkthoughFinishedEvent;

import javax.inject.Inject;

/**
 * A short introduction shown full screen on the first run; its button posts
 * WalkthoughFinishedEvent.
 */
public class WalkthoughDialogFragment extends BaseDialogFragment {

    @Inject
    Bus bus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_walkthrough, container, false);
        // bus is still null at this point. The lambda reads it only on click, by which time
        // injection has filled it.
        view.findViewById(R.id.walkthroughDoneButton).setOnClickListener(v -> bus.post(new WalkthoughFinishedEvent()));
        return view;
    }

    @Override
    public void inject() {
        // The hosting activity must implement HasComponent for ActivityComponent, or the cast in
        // getComponent fails.
        getComponent(ActivityComponent.class).inject(this);
    }

    @Override
    public void onInjected(Bundle savedInstanceState) {
    }
}
