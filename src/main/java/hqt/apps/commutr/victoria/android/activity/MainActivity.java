package hqt.apps.commutr.victoria.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.squareup.otto.Subscribe;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.fragment.BackPressedHandler;
import hqt.apps.commutr.victoria.android.fragment.FavouritesFragment;
import hqt.apps.commutr.victoria.android.fragment.NearbyMapFragment;
import hqt.apps.commutr.victoria.android.fragment.dialog.SortFavouritesDialogFragment;
import hqt.apps.commutr.victoria.android.fragment.dialog.WalkthoughDialogFragment;
import hqt.apps.commutr.victoria.android.utils.PrefsWrapper;
import hqt.apps.commutr.victoria.data.db.AppDBHelper;
import hqt.apps.commutr.victoria.di.HasComponent;
import hqt.apps.commutr.victoria.di.component.ActivityComponent;
import hqt.apps.commutr.victoria.di.component.DaggerActivityComponent;
import hqt.apps.commutr.victoria.event.WalkthoughFinishedEvent;

import javax.inject.Inject;

/**
 * The first screen: the nearby map and the favourites as two tabs, reopened on the last tab used.
 */
public class MainActivity extends BaseActivity implements HasComponent<ActivityComponent>, MainContainer, StopsContainer {

    public static final int MAP_TAB = 0;
    public static final int FAVOURITES_TAB = 1;

    @Inject
    AppDBHelper dbHelper;
    @Inject
    SharedPreferences sharedPreferences;

    private ActivityComponent activityComponent;
    private ViewPager viewPager;
    private WalkthoughDialogFragment walkthroughFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == MAP_TAB ? NearbyMapFragment.newInstance() : FavouritesFragment.newInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == MAP_TAB ? R.string.tab_map : R.string.tab_favourites);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        viewPager.setCurrentItem(PrefsWrapper.getLastTab(sharedPreferences));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                PrefsWrapper.saveLastTab(position, sharedPreferences);
            }
        });

        if (savedInstanceState == null && PrefsWrapper.isFirstTime(sharedPreferences)) {
            walkthroughFragment = new WalkthoughDialogFragment();
            showFullScreenFragment(walkthroughFragment);
        }

        initBilling();
    }

    @Subscribe
    public void onWalkthroughFinished(WalkthoughFinishedEvent event) {
        if (walkthroughFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(walkthroughFragment).commit();
            walkthroughFragment = null;
        }
        PrefsWrapper.saveNoLongerFirstTime(sharedPreferences);
    }

    @Override
    public void moveToMapTab() {
        viewPager.setCurrentItem(MAP_TAB);
    }

    private Fragment getTabFragment(int position) {
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    @Override
    public void onBackPressed() {
        Fragment mapFragment = getTabFragment(MAP_TAB);
        if (viewPager.getCurrentItem() == MAP_TAB && mapFragment instanceof BackPressedHandler
                && ((BackPressedHandler) mapFragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_item_remove_ads).setVisible(!PrefsWrapper.getAdsRemoved(sharedPreferences));
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Refresh is left to the tab fragments.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_search:
                startActivity(new Intent(this, SearchActivity.class));
                return true;
            case R.id.menu_item_sort_favourites:
                showDialogFragment(SortFavouritesDialogFragment.newInstance());
                return true;
            case R.id.menu_item_remove_ads:
                removeAdsPurchase();
                return true;
            case R.id.menu_item_terms_of_use:
                startActivity(new Intent(this, AboutActivity.class)
                        .putExtra(AboutActivity.FRAGMENT_TYPE_INTENT_EXTRA, "TermsOfUseFragment"));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void initInjector() {
        activityComponent = DaggerActivityComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(getActivityModule())
                .build();

        getApplicationComponent().inject(this);
    }

    @Override
    public ActivityComponent getComponent() {
        return activityComponent;
    }
}
