/*
 * Robolectric tests of the secondary screens: Settings' two spinners and the preferences they
 * write, the Help pager, the two About web views and the Ads screen. The settings test goes past
 * its own screen. It opens the contents and a page afterwards to show that the stored font and
 * size reach the reading view, and it checks that every offered font file opens from the assets.
 */
package ir.lormevel.payamimam;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTest {

    @Test
    public void settingsStoreTheChoicesThatPagesThenUse() throws Exception {
        // setting_farsi and setting_size hold spinner positions. Seeding 1 and 2 checks that
        // Settings restores them when it opens, showing the second font and size 22.
        prefs().edit().putInt("setting_farsi", 1).putInt("setting_size", 2).commit();
        StartActivity start = startApp();
        Settings settings = open(Settings.class, new Intent(start, Settings.class));
        Spinner farsi = settings.findViewById(R.id.spnFarsi);
        Spinner size = settings.findViewById(R.id.spnSize);
        assertEquals("DejaVuSans.ttf", farsi.getSelectedItem());
        assertEquals("22", size.getSelectedItem());

        farsi.setSelection(0);
        // Position 0 of the font list is BBadr.ttf, and position 4 of the size list is saved as
        // font_size 34.
        size.setSelection(4);
        // Back is what saves: it finishes the screen and stores both the chosen values and their
        // positions.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertEquals("BBadr.ttf", prefs().getString("farsi_font", null));
        assertEquals(34, prefs().getInt("font_size", 0));
        assertEquals(0, prefs().getInt("setting_farsi", -1));
        assertEquals(4, prefs().getInt("setting_size", -1));

        ListView contents = open(PinnedSectionListActivity.class,
                new Intent(app, PinnedSectionListActivity.class).putExtra("ID_Meta", 1)).getListView();
        // Row 1 of book 1's contents is its first page, so this opens a real page that must pick
        // up the new settings.
        contents.performItemClick(contents.getChildAt(1), 1, 1);
        TextView text = open(Content_Show_Activity.class, nextStarted(Content_Show_Activity.class)).findViewById(R.id.txtContentShow);
        assertEquals(34 * app.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
        assertTrue(shadowOf(text.getTypeface()).getFontDescription().getFamilyName().endsWith("farsi/BBadr.ttf"));
        // every font the settings offer is there to load
        for (String font : app.getResources().getStringArray(R.array.list_farsi_font)) {
            // Fonts are read from assets/farsi/ by the names in list_farsi_font; reading one byte
            // shows each file exists and is not empty.
            try (InputStream in = app.getAssets().open("farsi/" + font)) {
                assertTrue(in.read() >= 0);
            }
        }
    }

    @Test
    public void helpOpensOnItsFirstPageAndSwipesThroughAll() {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        ViewPager pager = help.findViewById(R.id.pager);
        // The pager opens at index 6, the last of seven pages, which holds help1. Page n sits at
        // index 7 - n, so the order is reversed.
        assertEquals(6, pager.getCurrentItem());
        for (int page = 1; page <= 7; page++) {
            pager.setCurrentItem(7 - page);
            // Each page's text and image are looked up at run time by the names help1 to help7.
            String text = app.getString(app.getResources().getIdentifier("help" + page, "string", app.getPackageName()));
            int image = app.getResources().getIdentifier("help" + page, "drawable", app.getPackageName());
            boolean shown = false;
            // The pager keeps neighbouring pages as children too, so the child with the expected
            // text is searched for among all of them.
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (text.equals(((TextView) child.findViewById(R.id.txtHelp)).getText().toString())) {
                    assertEquals(image, shadowOf(((ImageView) child.findViewById(R.id.imgHelp)).getDrawable()).getCreatedFromResId());
                    shown = true;
                }
            }
            assertTrue("help" + page + " not shown", shown);
        }
    }

    @Test
    public void aboutScreensLoadTheirPages() throws Exception {
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals(app.getString(R.string.about_us_title), ((TextView) about.findViewById(R.id.aboutTitle)).getText().toString());
        // Both About screens load bundled HTML through the android_asset scheme. Opening the
        // assets afterwards confirms the files are packaged.
        assertEquals("file:///android_asset/AboutUs.htm", shadowOf((WebView) about.findViewById(R.id.txtAbout)).getLastLoadedUrl());
        About_Software software = Robolectric.buildActivity(About_Software.class).setup().get();
        assertEquals(app.getString(R.string.about_software), ((TextView) software.findViewById(R.id.aboutSoftTitle)).getText().toString());
        assertEquals("file:///android_asset/AboutSoftware.htm",
                shadowOf((WebView) software.findViewById(R.id.txtSoftAbout)).getLastLoadedUrl());
        app.getAssets().open("AboutUs.htm").close();
        app.getAssets().open("AboutSoftware.htm").close();
    }

    @Test
    public void adsLoadTheAdsPageAndTheButtonCloses() {
        Ads ads = Robolectric.buildActivity(Ads.class).setup().get();
        // The Ads page comes from a web address, and the exit button finishes the activity.
        assertEquals("http://office.example/Ads/default.aspx", shadowOf((WebView) ads.findViewById(R.id.wv)).getLastLoadedUrl());
        ads.findViewById(R.id.btnExit).performClick();
        assertTrue(ads.isFinishing());
    }
}
