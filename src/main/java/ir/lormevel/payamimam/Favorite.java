/*
 * Lists the database rows flagged as favorites (Favorit = 1) by title and opens
 * Content_Show_Activity for the one tapped. onCreate opens the database through DB, copies five
 * columns of every matching row into parallel lists, then closes the cursor and database before
 * building the list view. A click uses its position to pick the same index from those lists. Each
 * time the stopped activity comes back, reload finishes and relaunches it, so the query runs again
 * and the list reflects any changes.
 */
package ir.lormevel.payamimam;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

public class Favorite extends AppCompatActivity {
    TextView txtFav;
    Context context;
    ListView lstFav;
    public SQLiteDatabase sql;
    public Cursor cursor;
    ArrayAdapter<String> adapter;
    /**
     * Parallel lists filled together, row by row, in onCreate; one index in each refers to the
     * same database row and to the list item at that position.
     */
    ArrayList<Integer> ContentID;
    ArrayList<Integer> ArticleID;
    ArrayList<String> ContentHtml;
    ArrayList<String> Title;
    ArrayList<String> Jeld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite);
        txtFav = findViewById(R.id.favTitle);
        txtFav.setText(this.getResources().getString(R.string.favorite));
        txtFav.setTypeface(Typeface.createFromAsset(getAssets(), "font/AdobeArabic.ttf"));
        context= this.getApplicationContext();
        DB db=new DB(context);
        db.CreateFile();
        // An IOException here is only printed, and openDataBase still runs next.
        try {
            db.CreateandOpenDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sql = db.openDataBase();
        cursor=sql.rawQuery("SELECT ContentID,ArticleID,ContentHtml,Title,Jeld FROM WebSite_BookPageDB22 WHERE Favorit = 1;",null);
        ContentID=new ArrayList<Integer>();
        ArticleID=new ArrayList<Integer>();
        ContentHtml=new ArrayList<String>();
        Title=new ArrayList<String>();
        Jeld=new ArrayList<String>();
        try{
            // moveToFirst returns false for an empty result, so nothing is added and the list
            // stays empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The ids are read as strings and parsed; any exception here ends the loop,
                    // the empty catch ignores it, and rows read before it stay in the lists.
                    ContentID.add(Integer.parseInt(cursor.getString(0)));
                    ArticleID.add(Integer.parseInt((cursor.getString(1))));
                    ContentHtml.add(cursor.getString(2));
                    Title.add(cursor.getString(3));
                    Jeld.add(cursor.getString(4));
                }while (cursor.moveToNext());
            }
        }
        catch (Exception ex){

        }
        finally {
            cursor.close();
            sql.close(); // the list is read; a reload opens the database again
        }
        lstFav=findViewById(R.id.lstFav);
        // The adapter is backed by the Title list itself, so a clicked position indexes all five
        // lists directly.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1,Title);
        lstFav.setAdapter(adapter);
        lstFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                Intent i = new Intent(Favorite.this,Content_Show_Activity.class);
                i.putExtra("CON_ID", ContentID.get(position));
                // Title and Jeld are joined with a space, e.g. title "X" and Jeld "2" give "X 2".
                i.putExtra("W_TITLE",Title.get(position) + " " + Jeld.get(position));
                startActivity(i);

            }
        });

    }
    /**
     * Relaunches this activity with its own intent, suppressing transitions on both finish and
     * start so the rebuild is not visible as a new screen.
     */
    public void reload() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();

        overridePendingTransition(0, 0);
        startActivity(intent);
    }
    @Override
    protected void onRestart(){
        super.onRestart();
        // onRestart runs whenever the stopped activity returns to the foreground, so every return
        // rebuilds the favorites list.
        reload();
    }
}
