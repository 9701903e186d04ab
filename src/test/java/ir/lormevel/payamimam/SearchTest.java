/*
 * Robolectric tests of Search_Activity against the bundled data. They cover normal phrase search,
 * the And and Or word modes, short or unmatched input, paging of results while scrolling, opening
 * a result, and toggling the mode panel. find drives the screen as a user would and then forces a
 * 480 × 800 layout. Rows exist as children only after layout, and the scroll-driven paging needs
 * visible positions.
 */
package ir.lormevel.payamimam;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {
    /**
     * Set by openSearch; every helper below assumes it has been called first.
     */
    private Search_Activity search;

    private Search_Activity openSearch() {
        startApp();
        search = open(Search_Activity.class, new Intent(app, Search_Activity.class));
        return search;
    }

    /** Types the words, chooses the mode and presses the search button as a finger does. */
    private RecyclerView find(String words, int mode) {
        ((RadioGroup) search.findViewById(R.id.rgSearch)).check(mode);
        ((EditText) search.findViewById(R.id.edt_search)).setText(words);
        View button = search.findViewById(R.id.btn_search);
        // Sent as a down and an up touch event at the same point rather than through performClick,
        // so the button's handling is reached however it is attached.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        RecyclerView results = search.findViewById(R.id.Search_Recycler);
        // An explicit measure and layout at a fixed size creates the row views read through
        // getChildAt and gives the scroll test a known viewport.
        results.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 480, 800);
        return results;
    }

    private String counter() {
        return ((TextView) search.findViewById(R.id.textEtc)).getText().toString();
    }

    private int found(String words, int mode) {
        RecyclerView results = find(words, mode);
        // -1 marks a search that never set an adapter, which is different from an adapter holding
        // zero results.
        return results.getAdapter() == null ? -1 : results.getAdapter().getItemCount();
    }

    @Test
    public void normalSearchListsPagesWithSummaryAndJeld() {
        openSearch();
        RecyclerView results = find("دانش", R.id.rbNormal);
        // 15 rows are shown out of 36 matches, so results arrive in pages of 15; the counter reads
        // shown-of-total.
        assertEquals(15, results.getAdapter().getItemCount());
        assertEquals("15 نتیجه از 36", counter());
        View row = results.getChildAt(0);
        // the first 50 characters of the page's HTML, shown without its tags
        assertEquals("این متن ساختگی صفحه 6 است و از پرنده سخن می گوی", ((TextView) row.findViewById(R.id.tvSummary_Content)).getText().toString().trim());
        assertEquals("جلد ۱", ((TextView) row.findViewById(R.id.tvJeld)).getText().toString());
    }

    @Test
    public void andFindsPagesWithEveryWordOrWithAnyOfThem() {
        openSearch();
        // And matches 13 pages and shows them all. Or matches 26 and shows the first 15. Normal
        // treats both words as one phrase and finds nothing.
        assertEquals(13, found("صبر شکر", R.id.rbAnd));
        assertEquals("13 نتیجه از 13", counter());
        assertEquals(15, found("صبر شکر", R.id.rbOr));
        assertEquals("15 نتیجه از 26", counter());
        assertEquals(0, found("صبر شکر", R.id.rbNormal));
    }

    @Test
    public void shortInputAsksForMoreAndNothingFoundSaysSo() {
        openSearch();
        // A single character sets no adapter and only shows a toast asking for more input.
        assertEquals(-1, found("د", R.id.rbNormal));
        assertEquals("لطفا بیش تر از یک کاراکتر جستجو کنید !", ShadowToast.getTextOfLatestToast());
        assertEquals(0, found("نایاب", R.id.rbNormal));
        assertEquals(app.getString(R.string.Not_Result), counter());
    }

    @Test
    public void onlySpacesFindNothingInAndOrOrMode() {
        openSearch();
        // Two spaces get past the length check, as the 0 rather than -1 shows, yet match nothing
        // in either word mode.
        assertEquals(0, found("  ", R.id.rbAnd));
        assertEquals(0, found("  ", R.id.rbOr));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPages() {
        openSearch();
        RecyclerView results = find("دانش", R.id.rbNormal);
        // Each scroll to the end loads one more page: 15 to 30, then the remaining 6 up to 36, and
        // a further scroll adds nothing.
        for (int expected : new int[] {30, 36, 36}) {
            results.scrollBy(0, 100000);
            assertEquals(expected, results.getAdapter().getItemCount());
        }
        assertEquals("36 نتیجه از 36", counter());
    }

    @Test
    public void tapOnAResultOpensItsPage() {
        openSearch();
        find("دانش", R.id.rbNormal).getChildAt(0).performClick();
        Intent page = nextStarted(Content_Show_Activity.class);
        // The first result is page 6 of section 1, with ContentID 102, and its title travels with
        // it.
        assertEquals(102, page.getIntExtra("CON_ID", -1));
        assertEquals("صفحه 6 بخش 1 جلد ۱", page.getStringExtra("W_TITLE"));
    }

    @Test
    public void radioImageOpensAndClosesTheModePanel() {
        openSearch();
        ImageView radio = search.findViewById(R.id.imgRadio);
        View panel = search.findViewById(R.id.LayoutRadio);
        // The panel starts hidden, and each click on the image flips the panel's visibility and
        // swaps the icon to match.
        assertEquals(View.GONE, panel.getVisibility());
        radio.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(R.drawable.close_search, shadowOf(radio.getDrawable()).getCreatedFromResId());
        radio.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(R.drawable.open_search, shadowOf(radio.getDrawable()).getCreatedFromResId());
    }
}
