/*
 * Binds search hits to cards in a RecyclerView. Each card shows a hit's summary rendered as HTML
 * and its Jeld, and tapping a card opens Content_Show_Activity for that hit. The adapter keeps the
 * list it is given, so rows the activity adds later appear after notifyDataSetChanged.
 */
package ir.lormevel.payamimam;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class Search_Adapter extends RecyclerView.Adapter<Search_Adapter.ViewHolder>{

    private List<Search_Structure> stList;
    /**
     * Static so that the static ViewHolder's click listener can start activities; each new adapter
     * replaces it.
     */
    public static Activity activity;

    public Search_Adapter(List<Search_Structure> results, Activity activity) {
        this.stList = results;
        Search_Adapter.activity = activity;
    }

    @Override
    public Search_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_cardview, null);

        // create ViewHolder
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // - get data from the result at this position
        // - replace the contents of the view with that result

        viewHolder.tvName.setText(Html.fromHtml(stList.get(position).Summary_Content));
        viewHolder.tvJeld.setText(stList.get(position).Jeld);
        // items is reset on every bind, so a recycled card's click always uses the hit it
        // currently shows.
        viewHolder.items = stList.get(position);


    }

    @Override
    public int getItemCount() {
        return stList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName;
        public TextView tvJeld;
        public Search_Structure items;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            tvName = itemLayoutView.findViewById(R.id.tvSummary_Content);
            tvJeld = itemLayoutView.findViewById(R.id.tvJeld);

            itemLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Search_Adapter.activity, Content_Show_Activity.class);
                    // The same CON_ID and W_TITLE extras that the table-of-contents screen sends,
                    // with the title and Jeld joined by a space.
                    intent.putExtra("CON_ID", items.ContentID);
                    intent.putExtra("W_TITLE",(items.Titles+" "+items.Jeld));
                    Search_Adapter.activity.startActivity(intent);


                }});

        }
    }
}
