/*
 * Robolectric tests of reading a book: the contents list of PinnedSectionListActivity, a page in
 * Content_Show_Activity, its favourite star and sharing, and the Favorite list. Each test starts
 * from a freshly created database through startApp and relies on the bundled data, where book 1
 * has four sections of six pages. The tests drive screens with simulated clicks, take the next
 * started intent and build the target activity from it, as Android would.
 */
package ir.lormevel.payamimam;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.text.Selection;
import android.text.Spannable;
import android.view.ActionMode;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.halfbit.pinnedsection.PinnedSectionListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookTest extends AppTest {

    /**
     * Resets the database, then opens the contents of the book whose MetaDataID is passed as the
     * ID_Meta extra.
     */
    private PinnedSectionListActivity contents(int book) {
        startApp();
        Intent intent = new Intent(app, PinnedSectionListActivity.class).putExtra("ID_Meta", book);
        return open(PinnedSectionListActivity.class, intent);
    }

    /** Content_Show_Activity as the contents open it: a page of book 1's first section. */
    private ActivityController<Content_Show_Activity> showPage(int position) {
        ListView list = contents(1).getListView();
        // performItemClick takes the row view, its position and its id, which are equal here. In
        // book 1, position 5 is the fifth page of section 1, because row 0 is the section header.
        list.performItemClick(list.getChildAt(position), position, position);
        return Robolectric.buildActivity(Content_Show_Activity.class, nextStarted(Content_Show_Activity.class)).setup();
    }

    private Content_Show_Activity page() {
        return showPage(5).get();
    }

    /**
     * Reads the Favorit column straight from the database through a new connection, so assertions
     * check what was stored rather than what the screen shows. It throws if no row has that
     * ContentID.
     */
    private int favorit(int contentId) {
        try (android.database.Cursor c = new DB(app).openDataBase()
                .rawQuery("SELECT Favorit FROM WebSite_BookPageDB22 WHERE ContentID = ?", new String[] {"" + contentId})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void contentsShowSectionsWithTheirPagesInPageOrder() {
        ListView list = contents(1).getListView();
        assertTrue(list instanceof PinnedSectionListView);
        ListAdapter adapter = list.getAdapter();
        // 4 sections of 6 pages; each section comes before its pages, sorted by PageID
        assertEquals(28, adapter.getCount());
        // Expected header backgrounds by section; the fourth header shares the first one's color.
        int[] colors = {R.color.Okr, R.color.GreenLight, R.color.Cyan, R.color.Okr};
        for (int s = 0; s < 4; s++) {
            int at = s * 7;
            assertEquals("بخش " + (s + 1), adapter.getItem(at).toString());
            assertEquals(PinnedSectionListActivity.Item.SECTION, adapter.getItemViewType(at));
            // Only header rows report a pinned view type, so they stay at the top while their
            // pages scroll under them.
            assertTrue(((PinnedSectionListView.PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(at)));
            TextView row = (TextView) adapter.getView(at, null, list);
            assertEquals(app.getResources().getColor(colors[s]), ((ColorDrawable) row.getBackground()).getColor());
            for (int p = 1; p <= 6; p++) {
                assertEquals("صفحه " + p + " بخش " + (s + 1), adapter.getItem(at + p).toString());
                assertFalse(((PinnedSectionListView.PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(at + p)));
            }
        }
    }

    @Test
    public void contentsOfADatabaseWithoutPagesAreEmpty() {
        startApp();
        // Replaces the fresh copy with an empty database that has no tables at all. The contents
        // screen must then show zero rows instead of failing on its query.
        database().delete();
        SQLiteDatabase.openOrCreateDatabase(database(), null).close();
        Intent intent = new Intent(app, PinnedSectionListActivity.class).putExtra("ID_Meta", 1);
        assertEquals(0, open(PinnedSectionListActivity.class, intent).getListView().getAdapter().getCount());
    }

    @Test
    public void tapOpensPagesWithAFlagOnly() {
        ListView list = contents(2).getListView();
        // Row 1 of book 2 is the first page of its first section, and the started intent carries
        // that page's full title.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent page = nextStarted(Content_Show_Activity.class);
        assertEquals("صفحه 1 بخش 1 جلد ۲", page.getStringExtra("W_TITLE"));
        // the first section of book 2 is a page itself (Flag 1); those of book 1 are not
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("بخش 1 جلد ۲", nextStarted(Content_Show_Activity.class).getStringExtra("W_TITLE"));
        list = contents(1).getListView();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // A null here means tapping book 1's first header started no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pageShowsCleanTextFootnoteAndTheChosenFont() {
        ActivityController<Content_Show_Activity> shown = showPage(5);
        Content_Show_Activity page = shown.get();
        assertEquals("صفحه 5 بخش 1 جلد ۱", ((TextView) page.findViewById(R.id.txtTitleContentShow)).getText().toString());
        // The page as shown has its text without markup, then the footnote block set off by blank
        // lines.
        String text = "این متن ساختگی صفحه 5 است و از پرنده سخن می گوید."
                + "«دانش» مانند پرنده است و هر روز بیشتر می شود.نیم فاصله در این جمله هست.";
        assertEquals(text + "\n\nپاورقی\n\n۱. این یک پاورقی نمونه است.",
                ((TextView) page.findViewById(R.id.txtContentShow)).getText().toString());
        // a page without a footnote shows its text alone
        assertEquals(text.replace('5', '2'), ((TextView) showPage(2).get().findViewById(R.id.txtContentShow)).getText().toString());

        TextView body = page.findViewById(R.id.txtContentShow);
        // With no stored preferences the body is 26 sp. getTextSize returns pixels, hence the
        // scaledDensity factor.
        assertEquals(26 * app.getResources().getDisplayMetrics().scaledDensity, body.getTextSize(), 0.01);
        prefs().edit().putString("farsi_font", "DejaVuSans.ttf").putInt("font_size", 34).commit();
        // Pausing and resuming makes the activity apply the newly stored font and size to the same
        // TextView instance that is checked next.
        shown.pause().resume();
        assertEquals(34 * app.getResources().getDisplayMetrics().scaledDensity, body.getTextSize(), 0.01);
        // The typeface is loaded from the farsi asset folder under the file name stored in
        // farsi_font.
        assertTrue(shadowOf(body.getTypeface()).getFontDescription().getFamilyName().endsWith("farsi/DejaVuSans.ttf"));
    }

    @Test
    public void starFlipsTheFavouriteAndTheImage() {
        Content_Show_Activity page = page();
        ImageView star = page.findViewById(R.id.imgFav);
        assertEquals(R.drawable.unfav, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        // CON_ID is the shown page's ContentID. Each click toggles its stored Favorit between 0
        // and 1 and swaps the drawable to match.
        assertEquals(1, favorit(page.CON_ID));
        assertEquals(R.drawable.fav, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals(0, favorit(page.CON_ID));
        assertEquals(R.drawable.unfav, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shareSendsTheTitleWithTheWholeTextOrTheSelection() {
        Content_Show_Activity page = page();
        TextView body = page.findViewById(R.id.txtContentShow);
        page.findViewById(R.id.imgShare).performClick();
        // The share button starts a chooser whose wrapped EXTRA_INTENT is the ACTION_SEND intent,
        // carrying the title, a newline and the whole content.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(page.W_TITLE + "\n" + page.content, send.getStringExtra(Intent.EXTRA_TEXT));

        // Selects characters 15 to 19 and runs the Share item of the text view's custom action
        // mode, which must send only that range after the title.
        Selection.setSelection((Spannable) body.getText(), 15, 20);
        ActionMode.Callback callback = body.getCustomSelectionActionModeCallback();
        ActionMode mode = body.startActionMode(callback);
        assertTrue(callback.onActionItemClicked(mode, mode.getMenu().findItem(R.id.Share)));
        send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(page.W_TITLE + "\n" + body.getText().toString().substring(15, 20), send.getStringExtra(Intent.EXTRA_TEXT));
        // selected from right to left
        Selection.setSelection((Spannable) body.getText(), 20, 15);
        assertTrue(callback.onActionItemClicked(mode, mode.getMenu().findItem(R.id.Share)));
        send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(page.W_TITLE + "\n" + body.getText().toString().substring(15, 20), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void favouritesListMarkedPagesAndReloadOnReturn() {
        Content_Show_Activity page = page();
        // Marks page 5, so the Favorite list built next holds exactly one row.
        page.findViewById(R.id.imgFav).performClick();
        ActivityController<Favorite> favourites = Robolectric.buildActivity(Favorite.class).setup();
        ListView list = favourites.get().findViewById(R.id.lstFav);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = nextStarted(Content_Show_Activity.class);
        assertEquals(page.CON_ID, opened.getIntExtra("CON_ID", -1));
        assertEquals(page.W_TITLE, opened.getStringExtra("W_TITLE"));

        // Opening the page from the list and clicking its star again clears the mark.
        open(Content_Show_Activity.class, opened).findViewById(R.id.imgFav).performClick();
        // On restart Favorite finishes itself and starts a new copy of itself, and that copy
        // reloads the list, which is now empty.
        favourites.pause().stop().restart();
        assertTrue(favourites.get().isFinishing());
        Favorite again = open(Favorite.class, nextStarted(Favorite.class));
        assertEquals(0, ((ListView) again.findViewById(R.id.lstFav)).getAdapter().getCount());
    }

    @Test
    public void farsiNumberKeepsOnlyDigits() {
        // Each ASCII digit is mapped one for one and in order, and every other character is
        // dropped, so input with no digits yields an empty string.
        assertEquals("١٢٣٤٥٦٧٨٩٠", new PinnedSectionListActivity().GetFarsiNumber("12a3-4567 890"));
        assertEquals("", new PinnedSectionListActivity().GetFarsiNumber("abc"));
    }
}
