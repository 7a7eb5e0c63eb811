/*
 * Groups a list of SearchResult items as one expandable parent row, with the results as its
 * children and an optional route type. Groups always start expanded. A group can be sent through a
 * Parcel by writing the result list and then the route type, which may be null.
 */
package hqt.apps.commutr.victoria.android.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import hqt.apps.commutr.victoria.data.model.external.SearchResult;

import java.util.List;

public class SearchResultGroup implements ParentListItem, Parcelable {

    private List<SearchResult> searchResults;
    /**
     * Not set by the public constructor, so it stays null until setRouteType is called; writeValue
     * and readValue carry that null through a Parcel.
     */
    private Integer routeType;

    public SearchResultGroup(List<SearchResult> searchResults) {
        this.searchResults = searchResults;
    }

    public List<SearchResult> getSearchResults() {
        return searchResults;
    }

    public void setSearchResults(List<SearchResult> searchResults) {
        this.searchResults = searchResults;
    }

    @Override
    public List<?> getChildItemList() {
        return searchResults;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return true;
    }

    /**
     * Must read in the order writeToParcel writes: the result list first, then routeType as a
     * value that may be null.
     */
    protected SearchResultGroup(Parcel in) {
        searchResults = in.createTypedArrayList(SearchResult.CREATOR);
        routeType = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Parcel uses this to rebuild groups through the protected Parcel constructor, and to size
     * arrays of groups.
     */
    public static final Creator<SearchResultGroup> CREATOR = new Creator<SearchResultGroup>() {
        @Override
        public SearchResultGroup createFromParcel(Parcel in) {
            return new SearchResultGroup(in);
        }

        @Override
        public SearchResultGroup[] newArray(int size) {
            return new SearchResultGroup[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel contents hold no file descriptors.
        return 0;
    }

    public Integer getRouteType() {
        return routeType;
    }

    public void setRouteType(Integer routeType) {
        this.routeType = routeType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(searchResults);
        dest.writeValue(routeType);
    }
}
