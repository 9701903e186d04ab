/*
 * Robolectric base class for the app's tests. It gives each test the application, its default
 * preferences, the database file location and helpers to launch screens. startApp resets the
 * database to a missing file inside an existing folder before the first activity is built.
 * nextStarted takes and checks the next activity the app asked for, and work runs an
 * IntentService's onHandleIntent directly on the test thread.
 */
package ir.lormevel.payamimam;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the app as Splash leaves it, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** The database file the screens open. */
    protected File database() {
        return new File(DB.DIR_DATABASE + app.getPackageName(), "APayameemam.db");
    }

    /**
     * StartActivity as a later launch opens it: Splash's folder exists, and DB copies a fresh
     * database from the assets because the file is missing.
     */
    protected StartActivity startApp() {
        // The folder is created and the file removed each time, so no test sees changes an earlier
        // test made to the database, whatever order they run in.
        database().getParentFile().mkdirs();
        database().delete();
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** The activity that the app was asked to start next, checked to be of that class. */
    protected Intent nextStarted(Class<? extends Activity> screen) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start,
        // and a null means nothing is left.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Does an IntentService's work as its worker thread would. The host plays only the sounds it
     * has been told of: UpdateService's.
     */
    protected void work(Service service, Intent intent) throws Exception {
        // Registers the notify sound under its resource URI with a 100 ms duration and no
        // preparation delay. A ShadowMediaPlayer given that source can then prepare and play
        // instead of failing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.notify),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        // onHandleIntent is protected, hence the reflection and setAccessible.
        Method handle = service.getClass().getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
