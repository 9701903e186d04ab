/*
 * Sets up and opens the app's SQLite database as a file under external storage, at DIR_DATABASE
 * plus the package name, copying it from the same-named asset the first time. Callers first set
 * PACKAGE_NAME through SetPackageName. They then call CreateFile to make the folder,
 * CreateandOpenDataBase to copy the file when none can be opened, and openDataBase to get the
 * handle they query. onCreate and onUpgrade do nothing, so all the tables come from the asset
 * file.
 */
package ir.lormevel.payamimam;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DB extends SQLiteOpenHelper //پشتیبانی از بانک اطلاعاتی ها و بستن آن ها
{

    /**
     * Static, so one value set by SetPackageName serves every DB instance. It must be set before
     * any path is built, or the folder part becomes the text "null".
     */
    public static String PACKAGE_NAME; //نام پکیج مورد نظر
    private final Context myContext; //Context برنامه
    public static final String DIR_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath(); //محل قرار گیری حافظه مشترک ، اشتراکی
    public static final String DIR_DATABASE = DIR_SDCARD + "/Android/data/" ; //محل قرار گیری بانک اطلاعاتی
    private static String DB_NAME = "APayameemam.db"; //نام بانک اطلاعاتی

    /**
     * CreateFile makes the folder only while this is false.
     */
    public boolean flag = false; //پرچم

    public DB(final Context context)
    {
        super(context, DB_NAME, null, 1);
        myContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    private void copyDataBase() throws IOException //کپی کردن بانک اطلاعاتی از assets
    {
        //دریافت بانک اطلاعاتی به عنوان جریان ورودی
        InputStream myInput = myContext.getAssets().open(DB_NAME);

        //---------------مسیر فایل خروجی---------------------------------------
        String outFileName = DIR_DATABASE+PACKAGE_NAME+"/"+DB_NAME;

        OutputStream myOutput = new FileOutputStream(outFileName); //ایجاد جریان خروجی یا OutputStream

        // Copies in 1024-byte chunks and stops when read returns a count that is not positive at
        // the end of the stream.
        byte[] buffer = new byte[1024];

        int length;
        try
        {
            while ((length = myInput.read(buffer)) > 0) {myOutput.write(buffer, 0, length);} //کپی کردن بایت ها در فایل خروجی
        }
        catch (IOException e)
        {
            Log.e("Copy", e.toString());
            myOutput.close();
            new File(outFileName).delete(); //a partial copy would pass checkDataBase on the next run
            throw e;
        }


        myOutput.flush(); //انتقال رکوردهای ذخیره شده کنونی

        myOutput.close(); //بستن فایل
        myInput.close(); //بستن فایل
    }
    //-------------------------------------------------------------------------------------
    private boolean checkDataBase() //بررسی وجود بانک اطلاعاتی
    {
        SQLiteDatabase checkDB = null;//بانک اطلاعاتی
        try
        {
            String myPath = DIR_DATABASE+PACKAGE_NAME+"/"+DB_NAME; //محل قرار گیری بانک اطلاعاتی

            // Opening read-write succeeds only when a database file can be opened at the path, so
            // a missing or unopenable file returns false and triggers a fresh copy.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE); // باز کردن بانک اطلاعاتی جهت خواندن و نوشتن
        }
        catch (SQLiteException e) {Log.e("asdf", "checkDataBase-->" + e.toString());}

        if (checkDB != null) //بررسی بانک اطلاعاتی
        {checkDB.close();} //بستن بانک اطلاعاتی

        return checkDB != null; //بازگردانی مقدار
    }
    //-------------------------------------------------------------------------------------
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() //باز کردن بانک اطلاعاتی
    {
        return super.getReadableDatabase(); //بازگشت مقدار
    }

    //-------------------------------------------------------------------------------------
    public void CreateandOpenDataBase() throws IOException //کپی کردن بانک اطلاعاتی در صورت نبودن آن
    {
        boolean dbExist = false;

        try
        {dbExist = checkDataBase();}
        catch (Exception e)
        {Log.i("ERROR", "ERROR in DB "+"Class");}

        if (!dbExist) //اگر بانک اطلاعاتی وجود نداشته باشد
        {
            try
            {
                copyDataBase(); //کپی کردن بانک اطلاعاتی
            }
            catch (IOException e)
            {
                // An IOException from the copy is rethrown as an Error, so callers that catch
                // IOException do not stop it.
                throw new Error("Error copying database -->\t" + e.toString());
            }
        }
    }
    //-------------------------------------------------------------------------------------
    public SQLiteDatabase openDataBase() throws SQLException //باز کردن بانک اطلاعاتی
    {
        String myPath = DIR_DATABASE+PACKAGE_NAME+"/"+DB_NAME; //مسیر قرار گیری بانک اطلاعاتی

        // openOrCreateDatabase creates an empty database at the path if the file is missing, so
        // CreateandOpenDataBase must run first for the tables to exist.
        return SQLiteDatabase.openOrCreateDatabase(myPath, null);
    }
    //-------------------------------------------------------------------------------------
    public boolean CreateFile() //ایجاد پوشه بانک اطلاعاتی
    {
        if(!flag)
        {
            File f = new File(DIR_DATABASE + PACKAGE_NAME); //مسیر پوشه
            // mkdirs also creates missing parent folders and returns false when the folder already
            // exists; that result is ignored, and CreateFile returns true either way.
            f.mkdirs(); //ایجاد پوشه ها
        }

        return true;
    }
    //-------------------------------------------------------------------------------------
    public void SetPackageName(String packageName) //کد پکیج
    {
        PACKAGE_NAME = packageName;
    }
}
