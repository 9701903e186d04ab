/*
 * Feeds a RecyclerView with one row per Start_Structure, showing its title on alternating
 * background colours and hiding the divider view on the last row. Tapping a row opens
 * PinnedSectionListActivity with that entry's Title and MetaDataID as extras.
 */
package ir.lormevel.payamimam;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class StartAdapter extends RecyclerView.Adapter<StartAdapter.MContactViewHolder> {
    private List<Start_Structure> books;
    private Context _context;

    public StartAdapter(List<Start_Structure> bookList, Context context) {
        this.books = bookList;
        this._context = context;

    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public void onBindViewHolder(MContactViewHolder viewHolder, int i) {

        final Start_Structure ci = books.get(i);

        // Only the last position hides vView. Both branches set visibility explicitly because
        // recycled holders keep the state of their previous row.
        if (i == books.size() - 1) {
            viewHolder.vName.setText(ci.Title);
            viewHolder.vView.setVisibility(View.GONE);

        }
        else {
            viewHolder.vName.setText(ci.Title);
            viewHolder.vView.setVisibility(View.VISIBLE);

        }
        // Even positions get one colour and odd positions the other, so rows 0, 2 and 4 match, as
        // do rows 1 and 3. The odd test always holds when it is reached.
        if ((i % 2) == 0) {
            viewHolder.linear_detailStart.setBackgroundColor(Color.parseColor("#caf3ea"));
        } else  if ((i % 2) != 0) {
            viewHolder.linear_detailStart.setBackgroundColor(Color.parseColor("#ddfff7"));

        }

        // A new listener is set on every bind and replaces the one from the holder's previous row,
        // so ci is always the item now shown.
        viewHolder.vrelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(StartAdapter.this._context, PinnedSectionListActivity.class);
                intent.putExtra("Title_Book", ci.Title);
                intent.putExtra("ID_Meta", ci.MetaDataID);
                // The activity is started from the clicked view's context, while the Intent is
                // built with the adapter's stored context.
                v.getContext().startActivity(intent);


            }
        });


    }

    @Override
    public MContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.detail_activity_start, viewGroup, false);

        return new MContactViewHolder(itemView);
    }

    /**
     * Looks up the row's views once per inflated item, so binding does not search the view tree
     * again.
     */
    public static class MContactViewHolder extends RecyclerView.ViewHolder {
        protected TextView vName;
        protected View vView;
        protected RelativeLayout vrelative;
        protected LinearLayout linear_detailStart;
        public MContactViewHolder(View v) {
            super(v);
            vName = v.findViewById(R.id.txtTitleBook);
            vView = v.findViewById(R.id.vView);
            vrelative = v.findViewById(R.id.LayoutStart);
            linear_detailStart = v.findViewById(R.id.linear_detailStart);
        }
    }
}
