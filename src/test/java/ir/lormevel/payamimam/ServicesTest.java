/*
 * Robolectric tests of the app's IntentServices: AdsService, UpdateService and Developers. Each
 * test starts a local TablighatServer with canned answers and points the http.proxyHost and
 * http.proxyPort system properties at it, so the services' HTTP requests reach it. run executes a
 * service's onHandleIntent on the test thread while a helper thread keeps notifying the service's
 * monitor. Results are read from preferences, started activities, notifications and the log.
 */
package ir.lormevel.payamimam;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.util.Log;

import com.sun.net.httpserver.HttpServer;

import office.TablighatServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends AppTest {
    /**
     * The running TablighatServer, or null. office(...) replaces it and stopOffice stops it after
     * each test.
     */
    private TablighatServer office;

    /** Starts the office's stand-in with these answers; the app's addresses reach it through the proxy setting. */
    private void office(String ads, String version, String link) throws Exception {
        // An earlier server is stopped first, so only one server runs at a time and the proxy port
        // always names it.
        if (office != null) {
            office.stop();
        }
        office = new TablighatServer(0, ads, version, link);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(office.port()));
    }

    @After
    public void stopOffice() {
        if (office != null) {
            office.stop();
        }
        // Clearing the proxy properties keeps later tests in the same JVM from sending requests to
        // a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the service's work; a helper ends the service's own wait early. */
    private void run(Class<? extends IntentService> type) throws Exception {
        IntentService service = Robolectric.buildService(type).create().get();
        // notifyAll needs the service's lock, hence the synchronized block. The loop repeats every
        // 20 ms until interrupted, so a wait that begins later is also cut short.
        Thread waker = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                synchronized (service) {
                    service.notifyAll();
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        waker.start();
        try {
            work(service, new Intent(app, type));
        } finally {
            // Interrupted in finally so the helper thread ends even when the work throws.
            waker.interrupt();
        }
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void adsCheckOpensAdsForANewNumberOnly() throws Exception {
        // Answers are ads 5, version 0 and no link. The first run stores 5 and starts Ads with
        // FLAG_ACTIVITY_NEW_TASK, which a start from a non-activity context needs.
        office("5", "0", "");
        run(AdsService.class);
        assertEquals(5, prefs().getInt("ads", 0));
        assertTrue((nextStarted(Ads.class).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The same number a second time opens nothing. Answers of 0 and -10 also open nothing and
        // leave 5 stored.
        run(AdsService.class);
        assertNull(shadowOf(app).getNextStartedActivity());
        for (String answer : new String[] {"0", "-10"}) {
            office(answer, "0", "");
            run(AdsService.class);
            assertNull(shadowOf(app).getNextStartedActivity());
            assertEquals(5, prefs().getInt("ads", 0));
        }
    }

    @Test
    public void adsCheckLogsAnOfficeThatIsDown() throws Exception {
        office("5", "0", "");
        // With the server stopped, the proxy port has no listener and the request fails. The
        // service then logs an error under the tag ok and opens nothing.
        office.stop();
        office = null;
        run(AdsService.class);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("ok").stream().anyMatch(l -> l.type == Log.ERROR));
    }

    @Test
    public void servicesPassOverAnAnswerThatIsNoSoapEnvelope() throws Exception {
        HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Answers every path with 6 bytes, the length of the HTML tag, which is not a SOAP
        // envelope. Both services must pass over it without opening anything or notifying.
        page.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 6);
            exchange.getResponseBody().write("<html>".getBytes());
            exchange.close();
        });
        page.start();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(page.getAddress().getPort()));
        try {
            run(AdsService.class);
            run(UpdateService.class);
        } finally {
            page.stop(0);
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void updateCheckNotifiesWithTheLinkAndPlaysTheSound() throws Exception {
        MediaPlayer[] played = new MediaPlayer[1];
        // The create listener captures the MediaPlayer the service makes, so the test can check it
        // is playing afterwards.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = player);
        // Versions 0 and 1 raise no notification and 3 does. The space in the link arrives as %20
        // in the tap intent's data.
        for (String version : new String[] {"0", "1"}) {
            office("0", version, "http://office.example/new app.apk");
            run(UpdateService.class);
            assertTrue(notifications().isEmpty());
        }
        office("0", "3", "http://office.example/new app.apk");
        run(UpdateService.class);
        Notification n = notifications().get(0);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("http://office.example/new%20app.apk", tap.getDataString());
        assertTrue(played[0].isPlaying());
    }

    @Test
    public void visitCounterNotifiesOnFibonacciCountsAboveTen() throws Exception {
        // Counts of 7 and 11 rise to 8 and 12 with no notification. The third run takes 12 to 13,
        // a Fibonacci number above ten, and notifies with a link.
        for (int before : new int[] {7, 11}) {
            prefs().edit().putInt("opened", before).commit();
            run(Developers.class);
            assertEquals(before + 1, prefs().getInt("opened", 0));
            assertTrue(notifications().isEmpty());
        }
        run(Developers.class);
        assertEquals(13, prefs().getInt("opened", 0));
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals("http://office.example", tap.getDataString());
    }

    @Test
    public void servicesTellWhetherTheDeviceIsOnline() {
        // With Robolectric's default active network both checks report online, and removing that
        // network makes both false.
        assertTrue(AdsService.isOnline(app));
        assertTrue(UpdateService.isOnline(app));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(AdsService.isOnline(app));
        assertFalse(UpdateService.isOnline(app));
    }
}
