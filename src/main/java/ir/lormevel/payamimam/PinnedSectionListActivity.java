/*
 * Shows one book's table of contents as a list in which top-level headings stay pinned while their
 * sub-entries scroll beneath them. onCreate reads the book id from the launching intent and opens
 * the database through DB. fetchData then fills two flat lists: result holds the top-level rows
 * (ParentID 0), and resultT holds every child of those rows, grouped in parent order.
 * SimpleAdapter walks both lists together, turning parents into SECTION rows and children into
 * ITEM rows. Tapping a row whose Flag is nonzero opens Content_Show_Activity for that row's
 * ContentID.
 */
package ir.lormevel.payamimam;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PinnedSectionListActivity extends ListActivity implements
		android.view.View.OnClickListener {

	/**
	 * These are static so that other classes can reach them. _context holds this activity and
	 * context holds the application context; onListItemClick builds its intent from _context.
	 */
	public static Context _context;
	public static Context context;
	public static SQLiteDatabase sql = null;
	public static String Title_Book;
	int ID_Meta;
	public Cursor cursor;
    public Cursor cursorA;
    public List<Items> result;
	public List<ItemsT> resultT;
	public boolean flag = false;
	/**
	 * Number of top-level rows, which SimpleAdapter uses as its section count. flag makes
	 * fetchData read it at the first cursor row only.
	 */
	public Integer count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinned_section);

        // initialize
        context = getApplicationContext();
        _context = this;

        Title_Book = getIntent().getStringExtra("Title_Book");
        // -1 is used when the launching intent carries no ID_Meta extra.
        ID_Meta = getIntent().getIntExtra("ID_Meta", -1);


        //Initial DataBase
        DB db = new DB(context);
        // The DB setup steps run in this order. An IOException from CreateandOpenDataBase is only
        // printed, and openDataBase still runs to supply sql.
        db.CreateFile();
        try {
            db.CreateandOpenDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sql = db.openDataBase();

        // fetch Data
        fetchData(ID_Meta);

        // set BaseAdapter data
        initializeAdapter();
    }



    /**
     * Runs one query for the top-level rows of the article and, for each of those rows, a second
     * query for its children. Children are appended to resultT in the same order as their parents
     * appear in result. Each parent's count column comes from a correlated subquery with the same
     * ParentID test as the child query, so count equals the number of children appended for that
     * parent. SimpleAdapter relies on this to slice resultT. Any exception ends loading silently,
     * and the rows already added are kept.
     */
    public void fetchData(int ID_Meta) {
        result = new ArrayList<>();
        resultT = new ArrayList<>();
        try {
            cursor = sql.rawQuery("SELECT (select count() as number from WebSite_BookPageDB22 as b where b.ParentID = a.ContentID) as count ,ContentID,Title,Flag,Jeld FROM WebSite_BookPageDB22 as a WHERE ArticleID = '" + ID_Meta + "' AND ParentID = '0'order by PageID ASC", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Items ci = new Items();
                        ci.conO = cursor.getInt(cursor.getColumnIndex("ContentID"));
                        ci.WTitleO = cursor.getString(cursor.getColumnIndex("Title"));
                        ci.count = cursor.getInt(cursor.getColumnIndex("count"));
                        ci.flags = cursor.getInt(cursor.getColumnIndex("Flag"));
                        ci.Jelds = cursor.getString(cursor.getColumnIndex("Jeld"));

                        // cursor.getCount() is the full row count of the top-level query, so
                        // reading it once at the first row is enough.
                        if (!flag) {
                            count = cursor.getCount();
                            flag = true;
                        }

                        // A fresh cursor is opened for each parent and closed in the finally block
                        // of the same iteration. If reading the children fails, the error is
                        // logged and the parent is still added to result.
                        cursorA = sql.rawQuery("select Title,ContentID,Flag,Jeld from WebSite_BookPageDB22 where ParentID = '" + ci.conO + "' order by PageID ASC", null);
                        try {
                            if (cursorA != null) {
                                if (cursorA.moveToFirst()) {
                                    do {
                                        ItemsT child = new ItemsT();
                                        child.WTitleT = cursorA.getString(cursorA.getColumnIndex("Title"));
                                        child.WcontentID = cursorA.getInt(cursorA.getColumnIndex("ContentID"));
                                        child.flagt = cursorA.getInt(cursorA.getColumnIndex("Flag"));
                                        child.JeldT = cursorA.getString(cursorA.getColumnIndex("Jeld"));
                                        resultT.add(child);
                                    } while (cursorA.moveToNext());
                                }
                            }
                        } catch (Exception e) {
                            Log.i("xxx", "You have an error");
                        } finally {
                            if (cursorA != null) {
                                cursorA.close();
                            }
                        }
                        result.add(ci);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * One top-level heading row: its ContentID, title, number of child rows, Flag and Jeld.
     */
    static class Items {
		public int conO;
		public String WTitleO;
		public int count;
		public int flags;
		public String Jelds;

		public Items(){
		}
	}

	/**
	 * One child row of a heading, with the same columns as a heading except the child count.
	 */
	static class ItemsT{
		public String WTitleT;
		public int WcontentID;
		public int flagt;
		public String JeldT;

		public ItemsT(){
		}
	}

	@Override
	public void onClick(View v) {
	}


	/**
	 * Headings and children are both Items, so either kind opens content when its flag is nonzero;
	 * a row with flag 0 does nothing when tapped. W_TITLE is the row's title and its Jeld joined
	 * by a space.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Item item = (Item) getListView().getAdapter().getItem(position);
		if (item != null) {
			if (item.flag != 0) {
				Intent intent = new Intent(_context, Content_Show_Activity.class);
				intent.putExtra("CON_ID", item.contentID);
				intent.putExtra("W_TITLE", (item.Title + " " + item.jeld));
				startActivity(intent);
			}
		} else {
			// Reached only when the adapter returns null for the tapped position.
			Toast.makeText(this, "Item " + position, Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("NewApi")
	private void initializeAdapter() {
		// list_item is inflated for each row, and android.R.id.text1 inside it receives each
		// Item's toString(), which is its text. The font path is resolved inside the app's assets.
		setListAdapter(new SimpleAdapter(this,result,resultT,count, R.layout.list_item, android.R.id.text1, "font/AdobeArabic.ttf"));
	}

	/**
	 * One row of the flattened list, either a heading (SECTION) or a child (ITEM). type doubles as
	 * the adapter's view type, so both constants must stay below getViewTypeCount's value of 2.
	 */
	static class Item {
		public static final int ITEM = 0;
		public static final int SECTION = 1;
		public final int type;
		public final String text;
		public final int contentID;
		public final String jeld;
		public final int flag;
		public final String Title;

		/**
		 * sectionPosition is the index of the heading that the row belongs to; listPosition is the
		 * row's index in the whole list.
		 */
		public int sectionPosition;
		public int listPosition;

		public Item(int type, String text, int contentID, String jeld, int flag, String Title) {
			this.type = type;
			this.text = text;
			this.jeld = jeld;
			this.contentID = contentID;
			this.flag = flag;
			this.Title = Title;
		}

		@Override public String toString() {
			return text;
		}
	}

	static class SimpleAdapter extends ArrayAdapter<Item> implements PinnedSectionListView.PinnedSectionListAdapter {

		/**
		 * The typeface is loaded before any rows are built so that getView can apply it;
		 * generateDataset then fills the ArrayAdapter immediately.
		 */
		public SimpleAdapter(Context context,List<Items> MResults,List<ItemsT> MresultT,Integer count,int resource, int textViewResourceId, String FONT) {
			super(context, resource, textViewResourceId);
			tf = Typeface.createFromAsset(context.getAssets(), FONT);
			Results = MResults;
			ResultsT = MresultT;
			counts = count;
			generateDataset(false);
		}

		/**
		 * Example: with counts of 2 and then 1 children, the rows become heading 0 at list
		 * position 0, children at 1 and 2, heading 1 at 3, and its child at 4. y walks resultT
		 * from 0 to 2 across both sections.
		 */
		public void generateDataset(boolean clear) {
			if (clear) clear();
			prepareSections(counts);

			int sectionPosition = 0, listPosition = 0;
			int y=0;
			for (int i = 0; i<counts;i++) {
				Items ci = Results.get(i);
				Item section = new Item(Item.SECTION, ci.WTitleO,ci.conO,ci.Jelds,ci.flags,ci.WTitleO);
				section.sectionPosition = sectionPosition;
				section.listPosition = listPosition++;
				onSectionAdded(section, sectionPosition);
				add(section);

				// y is not reset per section, so each heading consumes the next ci.count entries
				// of resultT. This holds only while every count matches the children fetchData
				// added for that heading.
				for (int j = 0; j < ci.count; j++) {
					ItemsT child = ResultsT.get(y);
					Item item = new Item(Item.ITEM, child.WTitleT, child.WcontentID,child.JeldT,child.flagt,child.WTitleT);
					item.sectionPosition = sectionPosition;
					item.listPosition = listPosition++;
					y++;
					add(item);
				}

				sectionPosition++;
			}
		}

		/**
		 * Hooks called during generateDataset; their bodies are empty here, so they change
		 * nothing.
		 */
		protected void prepareSections(int sectionsNumber) {}

		protected void onSectionAdded(Item section, int sectionPosition) {}

		@Override public View getView(int position, View convertView, ViewGroup parent) {
			// ArrayAdapter has already set the row text from Item.toString(). The tag stores the
			// position as a string.
			TextView view = (TextView) super.getView(position, convertView, parent);
			view.setTextColor(Color.DKGRAY);
			view.setTypeface(tf);
			view.setTag(""+position);
			Item item = getItem(position);
			if (item.type == Item.SECTION) {
				// Heading colours cycle through COLORS by section index; for example, section 4
				// gets COLORS[4 % 3], which is GreenLight.
				view.setBackgroundColor(parent.getResources().getColor(COLORS[item.sectionPosition % COLORS.length]));
			}
			return view;
		}

		/**
		 * Two view types keep recycling separate, so an ITEM row never reuses a view that was
		 * coloured as a heading.
		 */
		@Override public int getViewTypeCount() {
			return 2;
		}

		@Override public int getItemViewType(int position) {
			return getItem(position).type;
		}

		/**
		 * Tells PinnedSectionListView to pin only heading rows at the top while scrolling.
		 */
		@Override public boolean isItemViewTypePinned(int viewType) {
			return viewType == Item.SECTION;
		}

		private List<Items> Results;
		private List<ItemsT> ResultsT;
		private Integer counts;
		private static final int[] COLORS = new int[] {
				R.color.Okr,
				R.color.GreenLight,
				R.color.Cyan
		};

        public Typeface tf;
    }
    /**
     * Maps each ASCII digit to the matching Arabic-Indic digit and drops every other character.
     * For example, "12a" gives "١٢" and an empty string gives "".
     */
    public String GetFarsiNumber(String str) {
        String ret = "";
        for (int i = 0; i < str.length(); i++) {
            switch (str.charAt(i)) {
                case '1':
                    ret += "١";
                    break;
                case '2':
                    ret += "٢";
                    break;
                case '3':
                    ret += "٣";
                    break;
                case '4':
                    ret += "٤";
                    break;
                case '5':
                    ret += "٥";
                    break;
                case '6':
                    ret += "٦";
                    break;
                case '7':
                    ret += "٧";
                    break;
                case '8':
                    ret += "٨";
                    break;
                case '9':
                    ret += "٩";
                    break;
                case '0':
                    ret += "٠";
                    break;
            }
        }
        return ret;
    }
}
