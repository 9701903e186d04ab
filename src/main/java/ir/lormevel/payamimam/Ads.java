/*
 * Full-screen page that shows a remote announcements page in a WebView, with a button that closes
 * it. AdsService opens it when the server reports a new ad number, and finishing it returns to
 * whatever was underneath.
 */
package ir.lormevel.payamimam;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

public class Ads extends Activity {

    WebView wv; //نمایش تبلیغات و اطلاع های رسانی
    Button btnExit; //دکمه بازگشت به برنامه جهت استفاده از فایل های آن

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads);

        wv = findViewById(R.id.wv); //نمایش تبلیغات و اطلاع های رسانی
        btnExit = findViewById(R.id.btnExit); //دکمه بازگشت به برنامه جهت استفاده از فایل های آن

        btnExit.setOnClickListener(new View.OnClickListener() //دکمه بازگشت به برنامه جهت استفاده از فایل های آن
        {
            @Override
            public void onClick(View v) {
                // finish() closes only this activity; the rest of the task stays as it was.
                finish();
            }
        });

        // JavaScript is enabled before loadUrl so the remote page's scripts run from the first
        // load.
        wv.getSettings().setJavaScriptEnabled(true); //نمایش تبلیغات و اطلاع های رسانی
        wv.loadUrl("http://office.example/Ads/default.aspx"); //آدرس صفحه تبلیغات و اطلاع های رسانی
    }

}
