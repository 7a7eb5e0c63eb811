/*
 * Shows search results as expandable sections, one parent row per SearchResultGroup and one child
 * row per SearchResult. The ExpandableRecyclerAdapter base flattens groups and their children into
 * one list and calls the parent or child create and bind methods for each row. Headers show the
 * route type name, its icon and an expand arrow. Child rows show either a line's number and
 * description or a stop's name, suburb and walking time. A tap on a child row is passed to the
 * registered ItemClickListener together with its SearchResult.
 */
package hqt.apps.commutr.victoria.android.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.android.view.util.ViewUtils;
import hqt.apps.commutr.victoria.data.model.external.SearchResult;
import hqt.apps.commutr.victoria.utils.StringUtils;
import hqt.apps.commutr.victoria.utils.TransportUtils;

import java.util.List;
import java.util.regex.Pattern;

public class SearchResultsAdapter
        extends ExpandableRecyclerAdapter<SearchResultsAdapter.SectionHeaderViewHolder, SearchResultsAdapter.ChildItemViewHolder>{

    /**
     * Optional; when null, taps on child rows do nothing.
     */
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener{
        void onItemClicked(View caller, SearchResult result);
    }

    /**
     * Primary constructor.
     *
     * @param parentItemList List of all {@link ParentListItem} objects to be
     *                       displayed in the RecyclerView that this
     *                       adapter is linked to
     */
    public SearchResultsAdapter(@NonNull List<SearchResultGroup> parentItemList) {
        // The list is handed to the base adapter, which owns expansion state and row positions
        // from here on.
        super(parentItemList);
    }

    @Override
    public SectionHeaderViewHolder onCreateParentViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row itself.
        View v = inflater.inflate(R.layout.adapter_item_search_result_section_header, parent, false);
        return new SectionHeaderViewHolder(v);
    }

    @Override
    public void onBindParentViewHolder(SectionHeaderViewHolder parentViewHolder,
                                       int position,
                                       ParentListItem parentListItem) {
        // The base adapter only passes the groups it was built with, so this cast holds.
        SearchResultGroup searchResultGroup = (SearchResultGroup) parentListItem;
        // The route type drives both the title and the icon, e.g. a group's type is turned into
        // its name and then capitalized for display.
        parentViewHolder.headerTitle.setText(StringUtils.capitalize(TransportUtils.getRouteTypeString(searchResultGroup.getRouteType())));
        parentViewHolder.transportTypeIcon.setBackgroundResource(TransportUtils.getTransportIconId(searchResultGroup.getRouteType()));
        // Sets the arrow from the current expansion state so a recycled header shows the right
        // icon.
        if (parentViewHolder.isExpanded()) {
            parentViewHolder.headerExpand.setImageResource(R.drawable.ic_expand_less_black_24dp);
        } else {
            parentViewHolder.headerExpand.setImageResource(R.drawable.ic_expand_more_black_24dp);
        }
    }

    @Override
    public ChildItemViewHolder onCreateChildViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.adapter_item_search_result_item, parent, false);
        ChildItemViewHolder viewHolder = new ChildItemViewHolder(v);
        // The listener is set once per holder and reads the position at click time, so it stays
        // correct after rows move.
        v.setOnClickListener(view ->{
            // A row being removed, as its section collapses, has no position and is ignored.
            if (itemClickListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION){
                // getListItem returns the flattened list item at that position; this listener is
                // only on child rows, so it is a SearchResult.
                itemClickListener.onItemClicked(view, (SearchResult) getListItem(viewHolder.getAdapterPosition()));
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindChildViewHolder(ChildItemViewHolder childViewHolder,
                                      int position,
                                      Object childListItem) {
        SearchResult searchResult = (SearchResult) childListItem;

        // Any type other than "line", ignoring case, is displayed as a stop.
        if (searchResult.getType().equalsIgnoreCase("line")){ //is a line
            String lineNumber = searchResult.getResult().getLineNumber();

            childViewHolder.primaryText.setText(lineNumber);
            String lineDesc = searchResult.getResult().getLineNameShort();
            // Strips a leading "number - " prefix: with line number 901 and short name "901 -
            // Airport" the text becomes "Airport"; Pattern.quote makes any regex characters in the
            // number match literally, and names without the prefix are left unchanged.
            lineDesc = lineDesc.replaceFirst("^" + Pattern.quote(lineNumber + " - "), "");
            childViewHolder.secondaryText.setText(lineDesc);
        }
        else{
            String stopType = TransportUtils.getStationOrStop(searchResult.getResult().getRouteType());
            childViewHolder.primaryText.setText(searchResult.getResult().getLocationName());
            // The walking time string is appended straight after the suburb, so any separator must
            // come from getWalkingTimeString.
            childViewHolder.secondaryText.setText(stopType + " in " + searchResult.getResult().getSuburb() + ViewUtils.getWalkingTimeString(searchResult.getResult().getDistance()));
        }

    }

    public static class SectionHeaderViewHolder extends ParentViewHolder{

        @BindView(R.id.headerTitle)
        TextView headerTitle;

        @BindView(R.id.transportTypeIcon)
        ImageView transportTypeIcon;

        @BindView(R.id.headerExpand)
        ImageView headerExpand;

        public SectionHeaderViewHolder(View itemView) {
            super(itemView);
            // Binds the annotated fields from the inflated header view; they must be set before
            // onBindParentViewHolder uses them.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onExpansionToggled(boolean expanded) {
            // The base class is called first so expansion handling still runs before the arrow is
            // changed.
            super.onExpansionToggled(expanded);

            if (expanded){
                headerExpand.setImageResource(R.drawable.ic_expand_more_black_24dp);
            }
            else{
                headerExpand.setImageResource(R.drawable.ic_expand_less_black_24dp);
            }
        }
    }

    public static class ChildItemViewHolder extends ChildViewHolder{

        @BindView(R.id.searchResultPrimaryText)
        TextView primaryText;

        @BindView(R.id.searchResultSecondaryText)
        TextView secondaryText;

        @BindView(R.id.search_result_item_container)
        LinearLayout container;

        public ChildItemViewHolder(View itemView) {
            super(itemView);
            // Binds the title, subtitle and container fields from the row view before any bind
            // call uses them.
            ButterKnife.bind(this, itemView);
        }
    }
}
