/*
 * Shows the help screen: the title is set in the bundled Arabic font, and a HelpPager with seven
 * pages backs the ViewPager.
 */
package ir.lormevel.payamimam;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

public class Help extends Activity {
    ViewPager myPager = null;
    HelpPager adapter = null;
    TextView helpTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "font/AdobeArabic.ttf");
        helpTitle = findViewById(R.id.helpTitle);
        helpTitle.setText(this.getResources().getString(R.string.help_title));
        helpTitle.setTypeface(tf);
        adapter = new HelpPager(this);
        myPager = findViewById(R.id.pager);
        myPager.setAdapter(adapter);
        // Starts at the last position, 6, which HelpPager maps to help1, so the first help page
        // appears first.
        myPager.setCurrentItem(6);
    }
}
