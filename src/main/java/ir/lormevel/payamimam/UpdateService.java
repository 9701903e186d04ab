/*
 * Checks a SOAP web service for a newer app version on a worker thread and, when one is reported,
 * posts a notification that opens the returned link and plays a sound. onHandleIntent first calls
 * CheckForNewVersion, and only a reply that parses to a number above 1 leads to a second call,
 * GetNewVersion. The reply text of that second call is passed to createNotification. Both calls
 * send appid 0 and treat "-10" and "0" as no result.
 */
package ir.lormevel.payamimam;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateService extends IntentService {
    /**
     * The name passed to IntentService labels its worker thread, here the fully qualified class
     * name.
     */
    public UpdateService() {
        super(UpdateService.class.getPackage().getName() + "."
                + UpdateService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String METHOD_NAME = "CheckForNewVersion";
        String SOAP_ACTION = "http://tempuri.org/CheckForNewVersion";
        SoapObject checkRequest = new SoapObject("http://tempuri.org/",
                METHOD_NAME);

        PropertyInfo pi1 = new PropertyInfo();
        pi1.setName("appid");
        pi1.setValue(0);
        pi1.setType(Integer.class);
        checkRequest.addProperty(pi1);

        SoapSerializationEnvelope checkEnvelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // Switches ksoap2 to its .NET compatibility mode for this .asmx endpoint.
        checkEnvelope.dotNet = true;
        checkEnvelope.setOutputSoapObject(checkRequest);
        HttpTransportSE se = new HttpTransportSE(
                "http://service.example/WebServiceMobile/Tablighat.asmx");

        try {
            // The inner catch ends the run when the reply cannot be parsed as XML. Network errors
            // escape to the outer catch, which only logs them.
            try {
                se.call(SOAP_ACTION, checkEnvelope);
            } catch (XmlPullParserException e1) {
                e1.printStackTrace();
                return; // no answer to read
            }
            String checkStrResponse = checkEnvelope.getResponse().toString();
            // The reply is compared as text: "-10" and "0" only log, and any other value is parsed
            // as an integer that must exceed 1 to continue. So "1" does nothing, while "2" leads
            // to the second request.
            if (checkStrResponse.equals("-10"))
                Log.i("ok", "bad request");
            else if (checkStrResponse.equals("0"))
                Log.e("ok", "no update");
            else if (Integer.parseInt(checkStrResponse) > 1) {
                // get link of the new version
                METHOD_NAME = "GetNewVersion";
                SOAP_ACTION = "http://tempuri.org/GetNewVersion";
                // The second request is built from scratch with its own envelope and transport,
                // mirroring the first but with the GetNewVersion action.
                SoapObject checkRequest1 = new SoapObject(
                        "http://tempuri.org/", METHOD_NAME);
                PropertyInfo pi2 = new PropertyInfo();
                pi2.setName("appid");
                pi2.setValue(0);
                pi2.setType(Integer.class);
                checkRequest1.addProperty(pi2);
                SoapSerializationEnvelope checkEnvelope1 = new SoapSerializationEnvelope(
                        SoapEnvelope.VER11);
                checkEnvelope1.dotNet = true;
                checkEnvelope1.setOutputSoapObject(checkRequest1);
                HttpTransportSE se1 = new HttpTransportSE(
                        "http://service.example/WebServiceMobile/Tablighat.asmx");
                try {
                    try {
                        se1.call(SOAP_ACTION, checkEnvelope1);
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                        return; // no answer to read
                    }
                    Object checkResponse1 = checkEnvelope1.getResponse();
                    Log.i("ok", checkResponse1.toString());

                    // Any reply other than "-10" or "0" is taken as the download link.
                    String checkStrResponse1 = checkResponse1.toString();
                    if (checkStrResponse1.equals("-10"))
                        Log.i("ok", "bad request");
                    else if (checkStrResponse1.equals("0"))
                        Log.e("ok", "no update");
                    else {
                        Log.i("ok", checkStrResponse1);
                        createNotification(checkStrResponse1);
                    }

                } catch (IOException e) {
                    Log.e("ok", e.toString());

                }

            }
        } catch (IOException e) {
            Log.e("ok", e.toString());

        }
    }

    /**
     * Returns true only when there is an active network that is connected or connecting. No active
     * network gives false.
     */
    public static boolean isOnline(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void createNotification(String link) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                this).setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher).setContentText("بروزرسانی جدید منتشر شد")
                .setContentTitle("پیام امام امیرالمؤمنین");
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent resultIntent = new Intent(Intent.ACTION_VIEW);
        URL url = null;
        try {
            url = new URL(link);
            url =  new URI(url.getProtocol(), url.getUserInfo(), url.getHost(),
                    url.getPort(), url.getPath(), url.getQuery(), url.getRef()).toURL();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        resultIntent.setData(Uri.parse(url != null ? url.toString() : link));
        // FLAG_ONE_SHOT lets the pending intent be sent once. Request code 0 is shared by every
        // notification posted here.
        PendingIntent pending = PendingIntent.getActivity(this, 0,
                resultIntent, PendingIntent.FLAG_ONE_SHOT);
        notificationBuilder.setContentIntent(pending);

        // The tag is the current time, so each notification has its own tag and id pair and does
        // not replace earlier ones posted with id 1021.
        mNotificationManager.notify(String.valueOf(System.currentTimeMillis()),
                1021, notificationBuilder.build());
        // MediaPlayer.create returns an already prepared player, so the extra prepare call fails
        // with IllegalStateException, which is ignored, and playback still starts.
        MediaPlayer mp = MediaPlayer.create(this, R.raw.notify);
        try {
            mp.prepare();
        } catch (IllegalStateException e) {
        } catch (IOException e) {
        }
        // Releases the player once the sound finishes, since nothing else keeps a reference to it.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        mp.start();
    }
}
