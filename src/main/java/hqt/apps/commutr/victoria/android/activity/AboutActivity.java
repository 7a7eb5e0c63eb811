/*
 * Shows one content fragment, chosen by a string intent extra, under a toolbar with an up button,
 * and builds the Dagger activity component that it exposes through HasComponent. The fragment is
 * added only on first creation, and the toolbar is set up on every creation.
 */
package hqt.apps.commutr.victoria.android.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.transition.Fade;

import butterknife.BindView;
import butterknife.ButterKnife;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.fragment.TermsOfUseFragment;
import hqt.apps.commutr.victoria.di.HasComponent;
import hqt.apps.commutr.victoria.di.component.ActivityComponent;
import hqt.apps.commutr.victoria.di.component.DaggerActivityComponent;
import hqt.apps.commutr.victoria.di.module.ActivityModule;

public class AboutActivity extends BaseActivity implements HasComponent<ActivityComponent> {

    /**
     * The value of this extra selects the fragment and also serves as its fragment-manager tag;
     * only "TermsOfUseFragment" is mapped.
     */
    public static final String FRAGMENT_TYPE_INTENT_EXTRA = "FRAGMENT_TYPE_INTENT_EXTRA";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private ActivityComponent activityComponent;

    //region lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding follows setContentView because the toolbar id must already exist in the inflated
        // layout.
        ButterKnife.bind(this);

        Fragment fragment = null;
        String fragmentTag = getIntent().getStringExtra(FRAGMENT_TYPE_INTENT_EXTRA);

        // After a recreation the fragment manager restores the existing fragment, so adding it
        // again here would stack a duplicate.
        if (savedInstanceState == null) {
            switch (fragmentTag) {
                case "TermsOfUseFragment":
                    fragment = TermsOfUseFragment.newInstance();
                    break;
            }

            // The Fade enter transition uses the android.transition APIs, which need Lollipop or
            // later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setEnterTransition(new Fade());
            }
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment, fragmentTag).commit();
        }
        // setupToolbar makes the toolbar the support action bar; setToolbarTitle depends on that
        // having run.
        setupToolbar();
    }

    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.app_name));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    //endregion

    //region dependency injection
    @Override
    public void initInjector() {
        // The activity component is derived from the application component, and getComponent
        // returns null until this method has run.
        activityComponent = DaggerActivityComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(new ActivityModule(this))
                .build();

        getApplicationComponent().inject(this);
    }

    @Override
    public ActivityComponent getComponent() {
        return activityComponent;
    }
    //endregion
}
