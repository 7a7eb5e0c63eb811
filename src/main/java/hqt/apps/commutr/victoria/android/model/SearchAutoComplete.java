/*
 * Describes one autocomplete row, either a place or a search suggestion, shown as primary and
 * secondary text and identified by its id alone.
 */
package hqt.apps.commutr.victoria.android.model;

public class SearchAutoComplete {

    public enum Type {
        PLACE, SEARCH_SUGGESTION
    }

    private String id;
    private String searchTerm;
    private boolean isSearchHistory;
    private String primaryText;
    private String secondaryText;
    private Type type;

    /**
     * The search-history flag is not a constructor argument and stays false until setSearchHistory
     * is called.
     */
    public SearchAutoComplete(Type type, String id, String primaryText, String secondaryText,
                              String searchTerm) {
        this.id = id;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.type = type;
        this.searchTerm = searchTerm;
    }

    public boolean isSearchHistory() {
        return isSearchHistory;
    }

    public void setSearchHistory(boolean searchHistory) {
        isSearchHistory = searchHistory;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public Type getType() {
        return type;
    }

    /**
     * Joins the two texts with one space; a null part appears as the text null.
     */
    public String getFullText() {
        return primaryText + " " + secondaryText;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    /**
     * Equality and hashCode use only id, so rows with the same id but different text match; id
     * must be non-null for both.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && getClass() == o.getClass() && id.equals(((SearchAutoComplete) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
