/*
 * Caches search history read through the database helper and reloads it after each insert, passing
 * the helper the current list and a limit of ten entries.
 */
package hqt.apps.commutr.victoria;

import hqt.apps.commutr.victoria.android.model.SearchAutoComplete;
import hqt.apps.commutr.victoria.data.db.AppDBHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryManager {
    private static final int MAX_SEARCH_HISTORY = 10;

    private List<SearchAutoComplete> searchAutoCompleteList;
    private AppDBHelper dbHelper;

    public SearchHistoryManager(AppDBHelper appDBHelper) {
        this.dbHelper = appDBHelper;
        update();
    }

    public List<SearchAutoComplete> getSearchAutoCompleteList() {
        // Returns a copy, so callers cannot change the cache.
        return new ArrayList<>(searchAutoCompleteList);
    }

    public void update() {
        searchAutoCompleteList = dbHelper.getAllHistory();
    }

    public long addSearchHistory(SearchAutoComplete searchAutoComplete) {
        // The current cache and the limit let the helper decide what to trim; the reload then
        // picks up the result.
        long id = dbHelper.addSearchHistory(searchAutoComplete, searchAutoCompleteList, MAX_SEARCH_HISTORY);
        update();

        return id;
    }
}
