/*
 * Walks the app's launch path twice in one Robolectric application. It resolves the launcher
 * activity from the package manager, builds it and waits on a preference flag. It then prints the
 * services and the activity that were started, opens that activity, and prints its books and menu
 * titles. Both passes share preferences and files, which is what makes the second pass a later
 * launch. Services run only when an HTTP proxy system property is set.
 */
package ir.lormevel.payamimam;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app from its launcher in Robolectric, as a user's first launch and a
 * later one, and prints what it opens. Run it with: mvn test -Dtest=LaunchApp
 * With -Dhttp.proxyHost and -Dhttp.proxyPort pointed at the office's stand-in (stubs/service), it
 * also does the work of the services that the later launch starts.
 */
public class LaunchApp extends AppTest {

    @Test
    public void launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> splash = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        for (String run : new String[] {"first launch", "later launch"}) {
            System.out.println("== " + run + ": " + splash.getSimpleName());
            Robolectric.buildActivity(splash, launcher).setup();
            // extractDB reads as true until something stores false. This loop has no timeout, so
            // it ends only once code started by the launched activity stores false.
            while (prefs().getBoolean("extractDB", true)) {
                Thread.sleep(50);
            }
            List<Intent> services = new ArrayList<>();
            // Each getNextStartedService call removes one intent, so this drains the queue and the
            // list holds only this pass's starts.
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                System.out.println("started service " + service.getComponent().getShortClassName());
                services.add(service);
            }
            Intent next = null;
            // Idles the main looper every 50 ms for up to 10 seconds, so messages posted with a
            // delay are delivered and can start the next activity.
            for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                next = shadowOf(app).getNextStartedActivity();
            }
            System.out.println("opened " + next.getComponent().getShortClassName());
            // Built from the started intent, so the screen receives the same extras the app
            // passed.
            StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
            RecyclerView books = start.findViewById(R.id.recyclerStart);
            for (int i = 0; i < books.getChildCount(); i++) {
                System.out.println("  book: " + ((TextView) books.getChildAt(i).findViewById(R.id.txtTitleBook)).getText());
            }
            // A RoboMenu lets onCreateOptionsMenu be called directly, without an action bar, so
            // the item titles can be listed.
            RoboMenu menu = new RoboMenu(start);
            start.onCreateOptionsMenu(menu);
            for (int i = 0; i < menu.size(); i++) {
                System.out.println("  menu: " + menu.getItem(i).getTitle());
            }
            for (Intent service : services) {
                // Without a proxy setting the services are only listed, not run.
                if (System.getProperty("http.proxyHost") != null) {
                    runService(service);
                }
            }
        }
    }

    /** Does the service's work, as its worker thread would, and prints what came of it. */
    private void runService(Intent intent) throws Exception {
        // The service class comes from the intent's component, and asSubclass throws at once if
        // that class is not a Service.
        Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        work(Robolectric.buildService(type, intent).create().get(), intent);
        // The opened count is read after the work, so it includes any change the service made.
        System.out.println("ran " + type.getSimpleName() + " (visit count " + prefs().getInt("opened", 0) + ")");
        // Drains every activity the service started and prints each one with the stored ads
        // number.
        for (Intent opened; (opened = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("  it opened " + opened.getComponent().getShortClassName() + " (ads " + prefs().getInt("ads", 0) + ")");
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            System.out.println("  notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " -> " + shadowOf(n.contentIntent).getSavedIntent().getDataString());
        }
        // Cleared so the next service's run prints only its own notifications.
        notifications.cancelAll();
    }
}
