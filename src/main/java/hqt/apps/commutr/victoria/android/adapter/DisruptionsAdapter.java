package hqt.apps.commutr.victoria.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hqt.apps.commutr.victoria.R;
import hqt.apps.commutr.victoria.data.model.external.Disruption;

import java.util.List;

/**
 * Lists the disruptions of one departure, each with its title and description.
 */
public class DisruptionsAdapter extends RecyclerView.Adapter<DisruptionsAdapter.DisruptionViewHolder> {

    private final List<Disruption> disruptions;

    public DisruptionsAdapter(List<Disruption> disruptions) {
        this.disruptions = disruptions;
    }

    @Override
    public DisruptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DisruptionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item_disruption, parent, false));
    }

    @Override
    public void onBindViewHolder(DisruptionViewHolder holder, int position) {
        Disruption disruption = disruptions.get(position);
        holder.title.setText(disruption.getTitle());
        holder.description.setText(disruption.getDescription());
    }

    @Override
    public int getItemCount() {
        return disruptions == null ? 0 : disruptions.size();
    }

    static class DisruptionViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView description;

        DisruptionViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.disruptionTitle);
            description = (TextView) itemView.findViewById(R.id.disruptionDescription);
        }
    }
}
