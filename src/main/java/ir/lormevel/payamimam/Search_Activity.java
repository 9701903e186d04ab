/*
 * Searches the ContentHtml column of WebSite_BookPageDB22 in one of three modes chosen from a
 * radio group: a plain substring, all words, or any word. FillData builds a WHERE clause with ?
 * placeholders into sq and its values into sqArgs, counts the total number of matches, and loads
 * the first 15 rows into searchStructure. Those rows are shown through Search_Adapter. When the
 * list is scrolled to its end, loadMoreData reruns the same clause with a growing OFFSET and
 * appends the next 15 rows. textEtc shows the loaded count next to the total.
 */
package ir.lormevel.payamimam;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Search_Activity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener{

    /**
     * Define Object
     * */

    public static Integer Flag = 0;
    Context context;
    public SQLiteDatabase sql = null;
    public Cursor cursor;
    public Cursor cursorCount;
    RecyclerView Search_Recycler;
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    EditText edt_search;
    Button btn_search;
    Animation slide_in_bottom;
    ImageView imgRadio;
    private List<Search_Structure> searchStructure;
    int layoutVisible = 0;
    /**
     * Only read when the next search runs; onCheckedChanged overwrites it with the checked
     * button's id.
     */
    int RadioID = R.id.rbNormal;
    /**
     * Built by FillData and reused unchanged by loadMoreData, so every page repeats the filter of
     * the last search.
     */
    String sq = null;
    // bound values for the placeholders in sq
    String[] sqArgs = new String[0];
    RadioGroup radioGroup;
    RelativeLayout layoutRadio;
    TextView textEtc;
    int count;
    /**
     * count is the number of rows loaded so far; totalCount is the number of rows the last
     * search's clause matched.
     */
    int totalCount;

    /**
     * ival counts rows appended by loadMoreData since the last search; loadLimit, which is ival +
     * 15, is the OFFSET of the next page.
     */
    private int ival = 1;
    private int loadLimit = 0;

    /** find objects
     * */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        context = getApplicationContext();

        /**
         * Connect to database
         * */
         DB db = new DB(context);
        db.CreateFile();
        try {
            db.CreateandOpenDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException during DB setup is only printed, and openDataBase still runs to supply
        // sql.
        sql = db.openDataBase();

        /**
         * Define Object
         * */
        btn_search = findViewById(R.id.btn_search);
        Search_Recycler = findViewById(R.id.Search_Recycler);
        imgRadio = findViewById(R.id.imgRadio);
        layoutRadio = findViewById(R.id.LayoutRadio);
        textEtc = findViewById(R.id.textEtc);
        edt_search = findViewById(R.id.edt_search);
        slide_in_bottom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_bottom);
        imgRadio.startAnimation(slide_in_bottom);

        imgRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // layoutVisible records whether the search-mode panel is open (1) or closed (0).
                 // Each tap flips it, swaps the icon, and stops or restarts the icon's slide
                 // animation.
                 if (layoutVisible == 0)
                {
                    layoutRadio.setVisibility(View.VISIBLE);
                    Animation open_radio_layout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.open_radio_layout);
                    layoutRadio.startAnimation(open_radio_layout);
                    layoutVisible = 1;
                    imgRadio.setImageResource(R.drawable.close_search);
                    imgRadio.clearAnimation();
                }
                else if (layoutVisible == 1)
                {
                    layoutRadio.setVisibility(View.GONE);
                    Animation close_radio_layout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.close_radio_layout);
                    layoutRadio.startAnimation(close_radio_layout);
                    layoutVisible = 0;
                    imgRadio.setImageResource(R.drawable.open_search);
                    imgRadio.startAnimation(slide_in_bottom);
                 }
            }
        });

        searchStructure= new ArrayList<Search_Structure>();

        btn_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Runs on every touch event, not only on release, so textEtc appears as soon as
                // the button is pressed with at least two characters entered.
                if(edt_search.getText().length()>=2)
                {
                    textEtc.setVisibility(View.VISIBLE);
                }
                switch(motionEvent.getAction()){
                    case MotionEvent.ACTION_UP:
                        if(edt_search.getText().length()<2)
                        {
                            Toast.makeText(Search_Activity.this,"لطفا بیش تر از یک کاراکتر جستجو کنید !",Toast.LENGTH_SHORT).show();
                            // Consumes the release, so nothing else runs for a query shorter than
                            // two characters.
                            return true;
                        }
                        else {
                            // Hides the soft keyboard so that it does not cover the results.
                            InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            FillData(edt_search.getText());
                            // A new adapter is created around searchStructure after FillData has
                            // filled it, and it shares that list object with this activity.
                            mAdapter = new Search_Adapter(searchStructure, Search_Activity.this);
                            Search_Recycler.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                            Flag = 1;

                            // Each new search registers a new listener. Paging is tracked by ival,
                            // not by the page number the listener passes in.
                            Search_Recycler.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
                                @Override
                                public void onLoadMore(int current_page) {
                                    loadMoreData(Flag);
                                }

                            });
                        }

                }
                // Returning false lets the button go on with its normal touch handling.
                return false;
            }
        });

        Search_Recycler.setHasFixedSize(true);
        // Created after the touch listener is registered, but the listener reads mLayoutManager
        // only when a touch arrives, which is after onCreate has finished.
        mLayoutManager = new LinearLayoutManager(this);
        radioGroup = findViewById(R.id.rgSearch);
        radioGroup.setOnCheckedChangeListener(this);
        Search_Recycler.setLayoutManager(mLayoutManager);
    }


    /**
     * Clears the previous results and rebuilds sq and sqArgs for the current mode. It then reads
     * the total match count and loads up to 15 rows, each with a 50-character plain summary.
     */
    private void FillData(Editable editable) {
        searchStructure.clear();
        count=0;

        String value = editable.toString();

        sq = null;
        List<String> args = new ArrayList<String>();
        if (RadioID == R.id.rbNormal) {
            sq = "ContentHtml like ?";
            args.add("%" + value + "%");
        } else if (RadioID == R.id.rbAnd) {

            // A literal single-space split keeps inner empty words: "a  b" gives "a", "", "b", and
            // the empty word becomes "%%". Trailing empties are dropped, so text made only of
            // spaces yields no words.
            Pattern p = Pattern.compile(" ", Pattern.LITERAL);
            String[] words = p.split(value);

            for (String word : words) {
                sq += " ContentHtml like ? and";
                args.add("%" + word + "%");
            }

            // strip the leading "null" and the trailing "and"; with no word sq stays null, as in Or mode
            if (words.length > 0) sq = sq.substring(4, sq.length() - 3);

        } else if (RadioID == R.id.rbOr) {

            Pattern p = Pattern.compile(" ", Pattern.LITERAL);
            String[] words = p.split(value);

            // Example: "a b" gives "null or ContentHtml like ? or ContentHtml like ?" with the
            // values %a% and %b%. The leading null stays in the clause, and in SQL, NULL OR a
            // condition is true exactly when that condition is true, so a row matches when any
            // word occurs.
            for (String word : words) {
                sq += " or ContentHtml like ?";
                args.add("%" + word + "%");
            }

        }
        // The values are in the same order as the ? marks appended to sq, which the binding
        // depends on.
        sqArgs = args.toArray(new String[0]);
        try {
            // count(*) returns a single row, so the loop sets totalCount once. An error here is
            // ignored, and totalCount keeps its previous value.
            cursorCount = sql.rawQuery("SELECT count(*) as total FROM WebSite_BookPageDB22 WHERE " + sq, sqArgs);
            if (cursorCount != null) {
                if (cursorCount.moveToFirst()) {
                    do {
                        totalCount = cursorCount.getInt(cursorCount.getColumnIndex("total"));
                    } while (cursorCount.moveToNext());
                }
                cursorCount.close();
            }
        }catch (Exception e){
        }
        try {
            // The first page is capped at 15 rows; loadMoreData continues from there.
            cursor = sql.rawQuery("SELECT ContentID,ArticleID,Title,ContentHtml,Jeld FROM WebSite_BookPageDB22 WHERE " + sq + "LIMIT 15", sqArgs);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Search_Structure ss = new Search_Structure();
                        String res = cursor.getString(cursor.getColumnIndex("ContentHtml"));
                        ss.ContentHtml = res;
                        ss.ContentID = cursor.getInt(cursor.getColumnIndex("ContentID"));
                        ss.ArticleID = cursor.getInt(cursor.getColumnIndex("ArticleID"));
                        ss.Titles = cursor.getString(cursor.getColumnIndex("Title"));
                        ss.Jeld = cursor.getString(cursor.getColumnIndex("Jeld"));

                        // Runs of tabs and line breaks become one space, &nbsp; becomes a space,
                        // and the two quote entities become guillemets. The result is cut to at
                        // most 50 characters, so a 30-character text is kept whole and a
                        // 200-character text keeps its first 50.
                        String summary = res.replaceAll("[\\t\\n\\r]+", " ").replaceAll("&nbsp;", " ").replaceAll("&laquo;", "«").replaceAll("&raquo;", "»");
                        ss.Summary_Content = summary.substring(0, Math.min(50, summary.length()));

                        searchStructure.add(ss);
                        count = count + 1;
                        textEtc.setText(String.valueOf(count) + " " + getResources().getString(R.string.result) + " " + String.valueOf(totalCount));
                    } while (cursor.moveToNext());
                } else {
                    // Shown when the query matched no row.
                    textEtc.setText(getResources().getString(R.string.Not_Result));
                }
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.i("xxx", "You have an error");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Example: after a search, Flag is 1, so ival becomes 0 and the first call reads OFFSET 15,
     * which is rows 16 to 30. Each row read adds 1 to ival, so after 15 rows the next call reads
     * OFFSET 30.
     */
    private void loadMoreData(Integer flag) {
        if (flag.equals(1)) {
            ival=0;
        }
        Flag=0;
        loadLimit = ival + 15;
        try {
            // Uses the same sq and sqArgs as the last FillData, so the pages stay within that
            // search.
            cursor= sql.rawQuery("SELECT ContentID,ArticleID,Title,ContentHtml,Jeld FROM WebSite_BookPageDB22 WHERE "+sq+"LIMIT 15 OFFSET "+loadLimit,sqArgs);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Search_Structure ss = new Search_Structure();
                        String res = cursor.getString(cursor.getColumnIndex("ContentHtml"));
                        ss.ContentHtml = res;
                        ss.ContentID = cursor.getInt(cursor.getColumnIndex("ContentID"));
                        ss.ArticleID = cursor.getInt(cursor.getColumnIndex("ArticleID"));
                        ss.Titles = cursor.getString(cursor.getColumnIndex("Title"));
                        ss.Jeld = cursor.getString(cursor.getColumnIndex("Jeld"));

                        String summary = res.replaceAll("[\\t\\n\\r]+", " ").replaceAll("&nbsp;", " ").replaceAll("&laquo;", "«").replaceAll("&raquo;", "»");
                        ss.Summary_Content = summary.substring(0, Math.min(50, summary.length()));

                        searchStructure.add(ss);
                        ival=ival+1;
                        count=count+1;
                        textEtc.setText(String.valueOf(count) + " " + getResources().getString(R.string.result) + " " + String.valueOf(totalCount));

                    } while (cursor.moveToNext());
                }mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.i("xxx", "You have an error");
        }finally{
            cursor.close();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // i is the id of the checked radio button, which FillData compares with rbNormal, rbAnd
        // and rbOr.
        RadioID=i;
    }

}
