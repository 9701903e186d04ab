/*
 * Home screen. onCreate runs DB's setup calls in order and opens the database, reads every row of
 * Books ordered by MetaDataID into Start_Structure objects, and hands the list to StartAdapter in
 * a vertical RecyclerView. The options menu is built from the parallel arrays SCREENS and TITLES
 * with item ids of index plus one, and a selection maps the id back to the activity class to
 * start.
 */
package ir.lormevel.payamimam;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the books of the Books table; its options menu opens the other screens.
 */
public class StartActivity extends AppCompatActivity {

    /**
     * Must keep the same length and order as TITLES, because entry i of each becomes the menu item
     * with id i + 1.
     */
    private static final Class<?>[] SCREENS = {Search_Activity.class, Favorite.class,
            Settings.class, Help.class, About.class, About_Software.class};
    private static final int[] TITLES = {R.string.search, R.string.favorite,
            R.string.settings, R.string.help_title, R.string.about_us_title, R.string.about_software};

    RecyclerView recyclerStart;
    public SQLiteDatabase sql;
    List<Start_Structure> books;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        DB db = new DB(getApplicationContext());
        db.SetPackageName(getPackageName());
        db.CreateFile();
        // A setup IOException is only printed, so openDataBase is still called afterwards.
        try {
            db.CreateandOpenDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sql = db.openDataBase();

        books = new ArrayList<>();
        // The column indexes 0 to 3 read below follow the order of this SELECT list.
        Cursor cursor = sql.rawQuery("SELECT Title,Jeld,Comment,MetaDataID FROM Books ORDER BY MetaDataID", null);
        try {
            while (cursor.moveToNext()) {
                Start_Structure book = new Start_Structure();
                book.Title = cursor.getString(0);
                book.Jeld = cursor.getString(1);
                book.Comment = cursor.getString(2);
                book.MetaDataID = cursor.getInt(3);
                books.add(book);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }

        recyclerStart = findViewById(R.id.recyclerStart);
        recyclerStart.setLayoutManager(new LinearLayoutManager(this));
        recyclerStart.setAdapter(new StartAdapter(books, this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < SCREENS.length; i++) {
            // Ids start at 1 so no item carries 0, the value of Menu.NONE; for example, About at
            // index 4 gets id 5 and order 4.
            menu.add(Menu.NONE, i + 1, i, TITLES[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Undoes the +1 offset. Any id outside 1..SCREENS.length, such as the home button's, goes
        // to the default handling.
        int i = item.getItemId() - 1;
        if (i < 0 || i >= SCREENS.length) {
            return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(this, SCREENS[i]));
        return true;
    }
}
