/*
 * Shows the about screen: a title in the bundled Arabic font above a WebView that renders a local
 * HTML asset with JavaScript enabled. All setup runs once in onCreate, and the views are looked up
 * only after setContentView has inflated the layout.
 */
package ir.lormevel.payamimam;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.widget.TextView;

public class About extends AppCompatActivity {

    TextView aboutTitle; //عنوان اطلاع رسانی
    WebView txtAbout; //متن اطلاع های رسانی

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        aboutTitle = findViewById(R.id.aboutTitle);//عنوان اطلاع رسانی
        txtAbout = findViewById(R.id.txtAbout);//متن اطلاع های رسانی

        Typeface tf = Typeface.createFromAsset(getAssets(), "font/AdobeArabic.ttf");//فونت مخصوص برنامه
        aboutTitle.setTypeface(tf);

        txtAbout.loadUrl("file:///android_asset/AboutUs.htm");

        aboutTitle.setText(R.string.about_us_title);
        txtAbout.getSettings().setJavaScriptEnabled(true);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }
}
