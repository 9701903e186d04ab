/*
 * Supplies seven help pages to a ViewPager, each a help_item_layout holding an image and a text
 * chosen by resource name. instantiateItem turns the position into a page number, builds the name
 * helpN for both a string and a drawable resource, fills the inflated layout and adds it to the
 * container. The view itself is returned as the page key; isViewFromObject matches it by identity
 * and destroyItem removes it. No pager state is saved or restored.
 */
package ir.lormevel.payamimam;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HelpPager extends PagerAdapter {
    Context context;

    public HelpPager(Context cc) {
        context=cc;
    }

    @Override
    public int getCount() {
        // This count must agree with the 7 used in the position mapping; positions 0 to 6 cover
        // help7 down to help1.
        return 7;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout ll;
        int id,id2;
        // Pages run in reverse order: position 6 shows help1
        int pos = 7-position;
        String sTitle = "help"+Integer.valueOf(pos).toString();
        // For example, position 2 gives pos 5 and the name "help5"; getIdentifier returns 0 when
        // no such resource exists, so string and drawable help1 to help7 must all be present.
        id=context.getResources().getIdentifier("ir.lormevel.payamimam:string/"+sTitle,null,null);
        id2=context.getResources().getIdentifier("ir.lormevel.payamimam:drawable/"+sTitle,null,null);
        ll = (LinearLayout) inflater.inflate(R.layout.help_item_layout, null);
        ImageView imgHelp = ll.findViewById(R.id.imgHelp);
        imgHelp.setImageResource(id2);
        TextView txtHelp = ll.findViewById(R.id.txtHelp);
        txtHelp.setText(context.getString(id));
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/AdobeArabic.ttf");
        txtHelp.setTypeface(tf);

        ((ViewPager)container).addView(ll, 0);

        // The returned view is the key that isViewFromObject compares by reference and destroyItem
        // removes.
        return ll;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

    @Override
    public Parcelable saveState() {
        // Returning null keeps nothing across recreation, matching the empty restoreState.
        return null;
    }

    @Override
    public void startUpdate(View container) {}

    @Override
    public void finishUpdate(View container) {}
}
