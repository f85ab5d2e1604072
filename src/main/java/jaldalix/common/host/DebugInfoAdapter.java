package jaldalix.common.host;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Shows each debug info item as "key: value".
 */
public class DebugInfoAdapter extends RecyclerView.Adapter<DebugInfoAdapter.Holder> {
    private final List<DebugInfoItem> items;

    public DebugInfoAdapter(List<DebugInfoItem> items) {
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setTextIsSelectable(true);
        view.setPadding(24, 12, 24, 12);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DebugInfoItem item = items.get(position);
        ((TextView) holder.itemView).setText(item.key + ": " + item.value);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}
