/*
 * Binds a list of scratch-card master elements into item_master_element rows, one row per list
 * entry, with the element name and prize in two text views.
 */
package reward;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import c.l.e.R;
import c.l.e.lottery.entry.LotteryScatchEntry;

import java.util.List;

/**
 * The prize-element grid of the scratch card: each cell shows an element and its prize.
 */
public class MasterElementAdapter extends RecyclerView.Adapter<MasterElementAdapter.ElementHolder> {
    private Context context;
    private List<LotteryScatchEntry.DataBean.MasterElementBean> elements;

    public MasterElementAdapter(Context context, List<LotteryScatchEntry.DataBean.MasterElementBean> elements) {
        this.context = context;
        this.elements = elements;
    }

    @Override
    public ElementHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_master_element, parent, false);
        return new ElementHolder(view);
    }

    @Override
    public void onBindViewHolder(ElementHolder holder, int position) {
        // position comes from the RecyclerView and stays below getItemCount, which is the list
        // size.
        LotteryScatchEntry.DataBean.MasterElementBean element = elements.get(position);
        holder.nameText.setText(element.getElement_name());
        holder.prizeText.setText(element.getPrize());
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid instead of failing.
        return elements == null ? 0 : elements.size();
    }

    public static class ElementHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView prizeText;

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        ElementHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_element_name);
            prizeText = itemView.findViewById(R.id.tv_element_prize);
        }
    }
}
