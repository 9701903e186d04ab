/*
 * Counts app launches in the "opened" preference and, on certain counts, posts a notification that
 * opens a web page in the browser. Each intent increments and commits the counter, then walks the
 * Fibonacci sequence up to the count. It notifies only when the count equals one of the terms.
 * Counts of 10 or less never notify, because the loop does not run and a stays 0.
 */
package ir.lormevel.payamimam;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

public class Developers extends IntentService
{

    public Developers()
    {
        super("ir.lormevel.payamimam.Developers");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int _opened = shp.getInt("opened", 0);
        _opened++;

        SharedPreferences.Editor editor = shp.edit(); // ذخیره اطلاعات در فایل مورد نظر
        editor.putInt("opened", _opened);
        editor.commit();

        // b and f are the two previous terms and a is the next, and the loop stops at the first
        // term not below the count. For example, 13 is reached as 1, 2, 3, 5, 8, 13 and notifies,
        // while 12 stops at 13 and does not.
        int b = 0;
        int f = 1;
        int a = 0;

        // the notification is shown when the open count is a Fibonacci number above 10
        while(a < _opened && _opened > 10)
        {
            a = b + f;
            b = f;
            f = a;
        }

        if(a == _opened)
        {

            Intent   notificationIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://office.example"));
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            // Older platforms use getNotification() instead of build(); apart from that, both
            // branches post the same notification.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            {
                Notification n = new Notification.Builder(this)
                        .setContentTitle("پایگاه اطلاع رسانی دفتر نمونه")
                        .setContentText("office.example")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(pIntent)
                        .setAutoCancel(true).getNotification();

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // The fixed id 0 means each new notification replaces the previous one instead of
                // stacking.
                notificationManager.notify(0, n);

            } else
            {

                Notification n = new Notification.Builder(this)
                        .setContentTitle("پایگاه اطلاع رسانی دفتر نمونه")
                        .setContentText("office.example")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(pIntent)
                        .setAutoCancel(true).build();

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                notificationManager.notify(0, n);
            }
        }
    } //-onHandleIntent
}
