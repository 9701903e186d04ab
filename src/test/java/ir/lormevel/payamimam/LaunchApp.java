package ir.lormevel.payamimam;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app from its launcher in Robolectric, as a user's first launch and a
 * later one, and prints what it opens. Run it with: mvn test -Dtest=LaunchApp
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
            while (prefs().getBoolean("extractDB", true)) {
                Thread.sleep(50);
            }
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                System.out.println("started service " + service.getComponent().getShortClassName());
            }
            Intent next = null;
            for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                next = shadowOf(app).getNextStartedActivity();
            }
            System.out.println("opened " + next.getComponent().getShortClassName());
            StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
            RecyclerView books = start.findViewById(R.id.recyclerStart);
            for (int i = 0; i < books.getChildCount(); i++) {
                System.out.println("  book: " + ((TextView) books.getChildAt(i).findViewById(R.id.txtTitleBook)).getText());
            }
            RoboMenu menu = new RoboMenu(start);
            start.onCreateOptionsMenu(menu);
            for (int i = 0; i < menu.size(); i++) {
                System.out.println("  menu: " + menu.getItem(i).getTitle());
            }
        }
    }
}
