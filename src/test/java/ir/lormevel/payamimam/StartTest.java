/*
 * Robolectric tests of the app's launch path. Splash either unpacks the database (while the
 * extractDB preference is unset or true) or starts three services, then opens StartActivity once
 * its wait thread ends. StartActivity lists the books and opens a book screen or a menu screen.
 * touchThrough reads Splash's private wait thread by reflection, so every Splash test depends on
 * that field's name and on the wait being a timed one. app, prefs(), database(), startApp() and
 * nextStarted() come from AppTest.
 */
package ir.lormevel.payamimam;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    /** Touches the splash once its wait has begun, and lets the wait end. */
    private void touchThrough(Splash splash) throws Exception {
        // Reached by name, so renaming the field in Splash makes every test that touches through
        // fail with NoSuchFieldException.
        Field field = Splash.class.getDeclaredField("mSplashThread");
        field.setAccessible(true);
        Thread wait = (Thread) field.get(splash);
        long start = System.currentTimeMillis();
        // Polls until the thread is asleep in a timed wait, so the touch lands inside the wait
        // rather than before it begins. The loop also ends if the thread has already finished.
        while (wait.isAlive() && wait.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(10);
        }
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // If the touch does not cut the wait short, join gives up after 2000 ms with the thread
        // still alive, and the next assertion fails.
        wait.join(2000);
        assertFalse("the touch did not end the wait", wait.isAlive());
        // The 2500 ms bound counts the polling as well, so a splash that ends only through its own
        // longer timeout fails here.
        assertTrue(System.currentTimeMillis() - start < 2500);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstLaunchUnzipsTheDatabaseAndOpensStart() throws Exception {
        // Runs AsyncTask work inline on the calling thread, so the extraction finishes during
        // setup(). idle() then drains whatever that work posted back to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        File db = new File(Environment.getExternalStorageDirectory(),
                "Android/data/ir.lormevel.payamimam/APayameemam.db");
        assertTrue(db.length() > 0);
        // The default of true means a false reading proves that Splash wrote the flag, not that
        // the flag is absent.
        assertFalse(prefs().getBoolean("extractDB", true));
        assertEquals(View.GONE, splash.findViewById(R.id.llWait).getVisibility());
        assertNull("no service on the first launch", shadowOf(app).getNextStartedService());
        touchThrough(splash);
        nextStarted(StartActivity.class);
    }

    @Test
    public void laterLaunchStartsTheServicesAndOpensStart() throws Exception {
        // commit() writes synchronously before the activity is built, so Splash reads false and
        // takes the later-launch path.
        prefs().edit().putBoolean("extractDB", false).commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        List<String> services = new ArrayList<>();
        // Drains the queue of started services in start order. The assertion below checks both the
        // set of services and that exact order.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(i.getComponent().getClassName());
        }
        assertEquals(Arrays.asList(Developers.class.getName(), AdsService.class.getName(),
                UpdateService.class.getName()), services);
        touchThrough(splash);
        nextStarted(StartActivity.class);
    }

    @Test
    public void backOnTheSplashOpensNothingLater() throws Exception {
        prefs().edit().putBoolean("extractDB", false).commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Back is pressed while the wait is still running. The wait is then ended anyway, and no
        // activity may be started afterwards.
        splash.onBackPressed();
        touchThrough(splash);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void startCopiesTheDatabaseWhenItsFolderIsMissing() {
        // Removing the database's folder forces StartActivity to recreate it. The two expected
        // rows match those of the listing test.
        Splash.deleteDir(database().getParentFile());
        RecyclerView list = Robolectric.buildActivity(StartActivity.class).setup().get().findViewById(R.id.recyclerStart);
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void listsTheBooksAndOpensOneOnTap() {
        RecyclerView list = startApp().findViewById(R.id.recyclerStart);
        assertEquals(2, list.getChildCount());
        assertEquals("کتاب نمونه یکم", ((TextView) list.getChildAt(0).findViewById(R.id.txtTitleBook)).getText().toString());
        assertEquals("کتاب نمونه دوم", ((TextView) list.getChildAt(1).findViewById(R.id.txtTitleBook)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.vView).getVisibility());

        // Taps the second row's clickable layout. The -1 default below makes a missing ID_Meta
        // extra fail instead of passing as 0.
        list.getChildAt(1).findViewById(R.id.LayoutStart).performClick();
        Intent intent = nextStarted(PinnedSectionListActivity.class);
        assertEquals("کتاب نمونه دوم", intent.getStringExtra("Title_Book"));
        assertEquals(2, intent.getIntExtra("ID_Meta", -1));
    }

    @Test
    public void menuOpensEachScreen() {
        StartActivity start = startApp();
        RoboMenu menu = new RoboMenu(start);
        // The menu is filled directly into a RoboMenu. Its items must appear in the same order as
        // the screens list, and each selection must return true and start exactly that activity.
        assertTrue(start.onCreateOptionsMenu(menu));
        List<Class<?>> screens = Arrays.asList(Search_Activity.class, Favorite.class, Settings.class,
                Help.class, About.class, About_Software.class);
        assertEquals(screens.size(), menu.size());
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            assertFalse(item.getTitle().toString().isEmpty());
            assertTrue(start.onOptionsItemSelected(item));
            assertEquals(screens.get(i).getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
