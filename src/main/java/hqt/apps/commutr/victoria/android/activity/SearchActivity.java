package hqt.apps.commutr.victoria.android.activity;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.adapter.SearchAutoCompleteAdapter;
import hqt.apps.commutr.victoria.android.fragment.SearchMapFragment;
import hqt.apps.commutr.victoria.di.HasComponent;
import hqt.apps.commutr.victoria.di.component.ActivityComponent;
import hqt.apps.commutr.victoria.di.component.DaggerActivityComponent;

/**
 * A search box over the search map. Started for a result from the route map, a picked place goes
 * back to it.
 */
public class SearchActivity extends BaseActivity implements HasComponent<ActivityComponent>, StopsContainer,
        SearchAutoCompleteAdapter.Searchable {

    public static final String RETURN_TO_ROUTE_MAP_EXTRA = "RETURN_TO_ROUTE_MAP_EXTRA";

    private ActivityComponent activityComponent;
    private SearchView searchView;
    private SearchMapFragment searchMapFragment;
    /**
     * Set while the box is filled from a search the fragment started, so that is not taken as
     * typing.
     */
    private boolean settingQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        searchMapFragment = (SearchMapFragment) getSupportFragmentManager().findFragmentByTag(SearchMapFragment.TAG);
        if (searchMapFragment == null) {
            searchMapFragment = SearchMapFragment.newInstance(getIntent().getBooleanExtra(RETURN_TO_ROUTE_MAP_EXTRA, false));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, searchMapFragment, SearchMapFragment.TAG).commit();
        }

        searchView = (SearchView) findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchMapFragment.onKeyboardSearch(query);
                searchMapFragment.search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (settingQuery) return true;
                if (newText.isEmpty()) {
                    searchMapFragment.showSearchHistory();
                } else {
                    searchMapFragment.showSuggestions();
                    searchMapFragment.onQueryTextChange(newText);
                }
                return true;
            }
        });
    }

    /**
     * Only shows the term in the box: the fragment runs the search itself.
     */
    @Override
    public void search(String searchTerm) {
        settingQuery = true;
        searchView.setQuery(searchTerm, false);
        settingQuery = false;
    }

    public void clearFocus() {
        searchView.clearFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (!searchMapFragment.onBackPressed()) {
            super.onBackPressed();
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
