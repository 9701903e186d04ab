/*
 * Shows one entry (a verse, prayer or topic) from the bundled SQLite database and lets the user
 * share it or toggle its favorite flag. onCreate reads CON_ID and W_TITLE from the launching
 * Intent and opens the database through DB in the order CreateFile, CreateandOpenDataBase,
 * openDataBase. It then reads the Favorit flag and the ContentHtml and Pavaraghi columns for that
 * id. The cleaned text is kept in content, which the share button sends, and fav mirrors the
 * stored flag so the favorite click knows which way to toggle.
 */
package ir.lormevel.payamimam;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

public class Content_Show_Activity extends AppCompatActivity
{

    /**
     * Defaults to -1 when the launching Intent carries no CON_ID, so the queries then look up
     * ContentID -1.
     */
    int CON_ID; //شماره صفحه یا ذات موضوع
    String W_TITLE; //نام آیه ، دعا و یا موضوع
    String content; //متن آیه ، دعا و یا موضوع
    Typeface farsiFont; //فونت اصلی بقیه متن ها
    DB db; //شیء بانک اطلاعاتی
    TextView txtContentShow; //متن دعا ، آیه یا موضوع
    TextView txtTitleContentShow; //عنوان دعا ، آیه یا موضوع
    /**
     * Kept as a field because the favorite listener writes through it long after onCreate returns.
     */
    public SQLiteDatabase sql; //بانک اطلاعاتی برنامه
    public Cursor cursor; //Cursor
    Context context; //Context برنامه
    ImageView imgFav; //دکمه علاقه مندی
    /**
     * Holds 0 or 1 as last written to the Favorit column, and stays at its default 0 when the
     * stored value is neither.
     */
    int fav; //علاقه مندی
    int fontSize;//اندازه فونت
    ImageButton imgShare; //دکمه اشتراک گذاری

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_show);

        SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());//تنظیمات برنامه
        // The font name comes from the "farsi_font" preference and is loaded from the assets'
        // farsi folder, falling back to BBadr.ttf.
        farsiFont = Typeface.createFromAsset(getAssets(), "farsi/" + shp.getString("farsi_font", "BBadr.ttf"));//فونت اصلی بقیه متن ها که از تنظیمات برنامه فرآخوانی می شود پیش فرض BBadr
        // setTextSize treats this number as scaled pixels, so the default 26 means 26sp.
        fontSize = shp.getInt("font_size", 26);//اندازه فونت

        txtContentShow = findViewById(R.id.txtContentShow);//متن دعا ، آیه یا موضوع
        // The Arabic font is only the content view's first face; once the text is loaded,
        // farsiFont replaces it there, while the title keeps it.
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/AdobeArabic.ttf");//فونت مخصوص عنوان برنامه
        txtContentShow.setTypeface(tf);

        txtTitleContentShow = findViewById(R.id.txtTitleContentShow);//عنوان دعا ، آیه یا موضوع
        txtTitleContentShow.setTypeface(tf);

        final Intent _intent = getIntent();//فرآخوانی شماره صفحه یا ذات موضوع و عنوان دعا ، آیه یا موضوع
        CON_ID = _intent.getIntExtra("CON_ID", -1); //فراخوانی شماره صفحه یا ذات موضوع
        W_TITLE = _intent.getStringExtra("W_TITLE"); //عنوان دعا ، آیه یا موضوع

        txtTitleContentShow.setText(W_TITLE); //قرار دادن عنوان دعا ، آیه یا موضوع در TextView

        context = getApplicationContext(); //فراخوانی Context
        db = new DB(context); //شیء بانک اطلاعاتی
        // CreateFile must run before the copy so that the target folder exists for the output
        // file.
        db.CreateFile(); //ایجاد پوشه بانک اطلاعاتی

        // A copy failure inside CreateandOpenDataBase is rethrown as an Error, which this
        // IOException catch does not handle.
        try {db.CreateandOpenDataBase();} catch (IOException e) {e.printStackTrace();} //ساختن و باز کردن بانک اطلاعاتی

        sql = db.openDataBase(); //باز کردن بانک اطلاعاتی

        // CON_ID is an int, so only a number is concatenated into this SQL.
        cursor = sql.rawQuery("SELECT Favorit FROM WebSite_BookPageDB22 where ContentID = " + CON_ID + ";", null); //Cursor بانک اطلاعاتی
        cursor.moveToFirst(); //انتقال Cursor به اولین سطر

        imgFav = findViewById(R.id.imgFav); //دکمه علاقه مندی

        // Only 0 and 1 set the icon and fav. Any other stored value leaves the layout's image and
        // fav at 0, so the first click writes 1.
        if(cursor.getInt(0) == 0) //اگر Cursor در صفحه فعلی صفر باشد
        {
            imgFav.setImageResource(R.drawable.unfav); // عکس close فراخوانی می شود
            fav = 0; //علاقه مندی صفر می شود
        }
        else if(cursor.getInt(0) == 1) //اگر Cursor در صفحه فعلی یک باشد
        {
            imgFav.setImageResource(R.drawable.fav); //عکس open فراخوانی می شود
            fav = 1; //علاقه مندی یک می شود
        }

        cursor.close(); //بستن Cursor

        // Replaces the text-selection toolbar so that selected text can be shared together with
        // the title.
        txtContentShow.setCustomSelectionActionModeCallback(new ActionMode.Callback() //خواندن سفارشی متن های انتخاب شده توسط کاربر
        {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) //منویی که برای درخواست مناسب تنظیم شده است
            {
                MenuInflater inflater = mode.getMenuInflater(); //بارگذاری منوی ایجاد شده توسط کاربر
                inflater.inflate(R.menu.action_mode, menu); //قرار دادن موارد مورد نظر در منو ( اشتراک گذاری )
                // Select all and copy are removed after inflating, so the Share item from
                // action_mode appears alongside the system items that remain.
                menu.removeItem(android.R.id.selectAll); //حذف انتخاب همه از منویICF
                menu.removeItem(android.R.id.copy); //حذف کپی از منویICF
                return true; //بازگرداندن مقدار درست
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) //آماده سازی منوی انتخاب متن
            {
                // Returning false tells the framework that the menu was not changed when it was
                // prepared again.
                return false; //بازگرداندند مقدار غلط
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) //گوش کننده کلاینت برای اشتراک گذاری متن های انتخاب شده
            {
                boolean b = false; //درستی یا نادرستی انتخاب
                int start = txtContentShow.getSelectionStart(); // position شروع متن
                int end = txtContentShow.getSelectionEnd(); //position پایان متن

                switch (item.getItemId()) //بررسی ID آیتم مورد نظر برای دیدن گزینه کلیک شده از منوی Action
                {
                    case R.id.Share: //اگر گزینه کلیک شده اشتراک گذاری باشد
                        b = true; //درست بودن انتخاب
                        // The selection start can lie past the end when the user drags backwards,
                        // so min and max put them in order; for example, start 40 and end 12 give
                        // substring(12, 40).
                        String value = txtContentShow.getText().toString().substring(Math.min(start, end), Math.max(start, end));  //sub string متن های انتخاب شده
                        Intent sendIntent = new Intent(); //ایجاد فعالیت Intent
                        sendIntent.setAction(Intent.ACTION_SEND); //فعالیت اکشن Send است
                        sendIntent.putExtra(Intent.EXTRA_TEXT, W_TITLE + "\n" + value); //فعالیت فرستاده شده محتوای مورد نظر برای اشتراک گذاری ( متن های انتخاب شده )
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, ""); //فعالیت فرستاده شده موضوع برای اشتراک گذاری که خالی است
                        sendIntent.setType("text/plain"); //فعالیت فرستاده شده محتوای مورد نظر برای اشتراک گذاری به صورت متن ساده است
                        startActivity(Intent.createChooser(sendIntent, "Share..."));//کی را برای اشتراک گذاری انتخاب کند
                        break; //خروج از منو
                }
                // Returning false for any other item lets the system handle it as usual.
                return b; //بازگرداندن مقدار مورد نظر
            }
            @Override
            public void onDestroyActionMode(ActionMode mode) {} //پایان حالت انتخاب متن
        });

        try
        {
            cursor = sql.rawQuery("SELECT ContentHtml,Pavaraghi FROM WebSite_BookPageDB22  WHERE ContentID = " + CON_ID, null); //دریافت دعا یا آیه یا موضوع

            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    // Each row overwrites content and the view text, so when one id has several
                    // rows, the last row is what is shown and shared.
                    do {
                        content = cursor.getString(cursor.getColumnIndex("ContentHtml")); //دریافت متن اصلی دعا یا آیه یا موضوع
                        String pav; //پاورقی
                        pav = cursor.getString(cursor.getColumnIndex("Pavaraghi")); //دریافت پاورقی

                        // Entities are turned into characters first, and tags are stripped
                        // afterwards.
                        content = content.replaceAll("&raquo;", "»"); //جایگذاری کاراکتر بسته شدن
                        content = content.replaceAll("&laquo;", "«"); //جایگذاری کاراکتر باز شدن
                        content = content.replaceAll("&nbsp;", " "); //حذف فاصله های ناخواسته
                        // The reluctant .*? ends each tag match at its first '>', so "<b>a</b>b"
                        // becomes "ab" rather than just "b".
                        content = content.replaceAll("<(.*?)\\>", ""); //حذف تگ های HTML
                        content = content.replaceAll("&zwnj;", " "); //حذف فاصله ناخواسته

                        // A null Pavaraghi means the entry has no footnote. Otherwise the footnote
                        // follows the R.string.Pav heading, separated by blank lines.
                        if (pav == null) //اگر پاورقی وجود نداشته باشد
                        {
                            txtContentShow.setText(content); //متن دعا یا آیه یا موضوع
                            txtContentShow.setTypeface(farsiFont); //فونت دعا یا آیه یا موضوع
                            txtContentShow.setTextSize(fontSize);//اندازه فونت
                        } else
                        {
                            txtContentShow.setText(content + "\n\n" + getResources().getString(R.string.Pav) + "\n\n" + pav); //متن دعا یا آیه یا موضوع
                            txtContentShow.setTypeface(farsiFont); //فونت دعا یا آیه یا موضوع
                            txtContentShow.setTextSize(fontSize); //اندازه فونت
                        } //if - else
                    }while (cursor.moveToNext()); //تکرار تا پایان سطرهای Cursor
                } //if
            }
        }catch(Exception e){}
        finally{cursor.close();} //بستن Cursor

        imgFav.setOnClickListener(new View.OnClickListener() ////رخداد کلیک بر روی تصویر علاقه مندی
        {
            @Override
            public void onClick(View v)
            {
                // Each click writes the opposite flag to Favorit for this ContentID, then swaps
                // the icon and fav; for example, fav 1 writes 0 and shows unfav. The icon and fav
                // change even if the update throws, because the exception is only printed.
                if(fav == 1) // اگر علاقه مندی یک باشد
                {
                    ContentValues cv = new ContentValues(); // ذخیره مقدار جهت بروز رسانی بانک اطلاعاتی

                    cv.put("Favorit", 0); //مقدار دهی به آرایه
                    try{ sql.update("WebSite_BookPageDB22",cv,"ContentID=" + CON_ID,null); } catch (Exception e){e.printStackTrace();} //بروز رسانی بانک اطلاعاتی

                    imgFav.setImageResource(R.drawable.unfav); //تصویر close
                    fav = 0; //علاقه مندی صفر می شود
                }
                else if(fav == 0) //اگر علاقه مندی صفر باشد
                {
                    ContentValues cv = new ContentValues(); //ذخیره مقدار جهت بروز رسانی بانک اطلاعاتی

                    cv.put("Favorit", 1); // مقدار دهی به آرایه

                    try{ sql.update("WebSite_BookPageDB22",cv,"ContentID=" + CON_ID,null); } catch (Exception e){e.printStackTrace();} //بروز رسانی بانک اطلاعاتی

                    imgFav.setImageResource(R.drawable.fav); // تصویر بر روی باز
                    fav = 1; //علاقه مندی یک می شود
                }
            }
        });

        imgShare = findViewById(R.id.imgShare); // دکمه اشتراک گذاری
        imgShare.setOnClickListener(new View.OnClickListener() //رخداد کلیک بر روی تصویر اشتراک گذاری
        {
            @Override
            public void onClick(View v)
            {
                Intent sendIntent = new Intent(); //ایجاد فعالیت Intent
                sendIntent.setAction(Intent.ACTION_SEND); //فعالیت اکشن Send است
                // Sends the title plus the whole cleaned text held in content, not the on-screen
                // text with its footnote.
                sendIntent.putExtra(Intent.EXTRA_TEXT, W_TITLE + "\n" + content); //فرستادن عنوان و متن کامل برای اشتراک گذاری
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, ""); //در فعالیت فرستاده شده محتوای مورد نظر برای اشتراک گذاری موضوع وجود ندارد
                sendIntent.setType("text/plain"); //فعالیت فرستاده شده نوع محتوای مورد نظر برای اشتراک گذاری متن می باشد
                startActivity(Intent.createChooser(sendIntent, "Share...")); //کی را برای این کار انتخاب کند
            }
        });
    }

    @Override
    protected void onResume() { //بازگشت
        final SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Reloading here picks up font and size changes made in the settings while this screen was
        // in the background. It also runs right after onCreate.
        farsiFont = Typeface.createFromAsset(getAssets(), "farsi/" + shp.getString("farsi_font", "BBadr.ttf")); //فراخوانی فونت مورد نظر جهت نمایش متن ها از تنظیمات برنامه
        fontSize = shp.getInt("font_size", 26); //فراخوانی ابعاد فونت مورد نظر جهت نمایش متن ها از تنظیمات برنامه
        txtContentShow.setTypeface(farsiFont); //اعمال فونت بر روی متن اصلی
        txtContentShow.setTextSize(fontSize); //اعمال ابعاد فونت بر روی متن اصلی
        super.onResume();
    }
}
