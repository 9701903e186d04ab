/*
 * Shows the software information screen in the same way as the about screen: the title gets the
 * bundled Arabic font and a WebView renders the AboutSoftware.htm asset with JavaScript on. All
 * setup runs once in onCreate, after the layout is inflated.
 */
package ir.lormevel.payamimam;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.widget.TextView;

public class About_Software extends AppCompatActivity
{
    TextView aboutSoftTitle;
    WebView txtSoftAbout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_software);

        aboutSoftTitle = findViewById(R.id.aboutSoftTitle);
        txtSoftAbout = findViewById(R.id.txtSoftAbout);

        Typeface tf = Typeface.createFromAsset(getAssets(), "font/AdobeArabic.ttf");
        aboutSoftTitle.setTypeface(tf);

        // The android_asset path is served from the app package itself, so this page needs no
        // network.
        txtSoftAbout.loadUrl("file:///android_asset/AboutSoftware.htm");

        aboutSoftTitle.setText(R.string.about_software);
        txtSoftAbout.getSettings().setJavaScriptEnabled(true);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }
}
