/*
 * Shows a splash screen, scales its header and footer margins to the screen, and on first run
 * unpacks a bundled zip into external storage before moving on. onCreate either starts
 * AsyncLoadDB, while the "extractDB" preference is still true, or starts three services and the
 * splash thread directly. AsyncLoadDB starts the same thread when it finishes. The thread waits up
 * to three seconds on its own monitor, and onTouchEvent wakes it early by notifying that monitor.
 * It then finishes this activity and opens StartActivity, unless the activity is already
 * finishing.
 */
package ir.lormevel.payamimam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Splash extends Activity {
    private Thread mSplashThread;
    SharedPreferences shp;
    String zipFile;
    LinearLayout llWait;
    /**
     * Target directory for extraction, an app-named folder under the external storage root, built
     * once when the instance is created.
     */
    String unzipLocation = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/ir.lormevel.payamimam/";
    ImageView imgHeader, imgFooter;
DisplayMetrics metrics;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        llWait = findViewById(R.id.llWait);
        imgHeader = findViewById(R.id.imgHeader);
        ///////////check display size//////////
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
///////////////header/////////////////////////
        int MPTopBottomHeader = (height * 110) / 1920;
        int MPLeftRightHeader = (width * 98) / 1080;

        RelativeLayout.LayoutParams lpimgHeader = new RelativeLayout.LayoutParams(imgHeader.getLayoutParams());
        lpimgHeader.setMargins(MPLeftRightHeader, MPTopBottomHeader, MPLeftRightHeader, MPTopBottomHeader);
       imgHeader.setLayoutParams(lpimgHeader);
//////////////////////////////footer/////////////////////////////////////////
        imgFooter = findViewById(R.id.imgFooter);
        // Same scaling for the footer, which only gets bottom, left and right margins. On 720x1280
        // that is 173 bottom and 123 left and right.
        int MPTopBottomFooter = (height * 260) / 1920;
        int MPLeftRightFooter = (width * 185) / 1080;

        // Edits the footer's existing params in place, so it keeps its layout rules and its top
        // margin.
        ViewGroup.MarginLayoutParams lpimgFooter = (ViewGroup.MarginLayoutParams) imgFooter.getLayoutParams();
        lpimgFooter.bottomMargin = MPTopBottomFooter;
        lpimgFooter.leftMargin = MPLeftRightFooter;
        lpimgFooter.rightMargin = MPLeftRightFooter;
        imgFooter.setLayoutParams(lpimgFooter);

        final Splash splash = this;

        // The thread to wait for splash screen events

        mSplashThread = new Thread() {
            @Override
            public void run() {
                try {
                    synchronized (this) {
                        // Wait given period of time or exit on touch
                        wait(3000);
                    }
                } catch (InterruptedException ex) {
                }
                // Skips opening StartActivity when the activity is already finishing, for example
                // after the back button was pressed during the wait.
                if (isFinishing()) return; // the user left with back

                finish();
                // Run next activity
                Intent intent = new Intent();
                intent.setClass(splash, StartActivity.class);
                startActivity(intent);
            }
        };

        // extract the database on first run
        shp = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag defaults to true, so extraction runs whenever the flag has never been stored,
        // and doInBackground clears it after unzipping. On that run the three services are not
        // started, only the thread.
        if (shp.getBoolean("extractDB", true)) {
            new AsyncLoadDB().execute();
        } else {
            // Start services
            startService(new Intent(this, Developers.class));
            startService(new Intent(this, AdsService.class));
            startService(new Intent(this, UpdateService.class));

            // Start next acitivity
            mSplashThread.start();
        }

    }


    //    for delete cach
    public static void trimCache(Context context) {
        try {
            // Deletes the whole cache directory, including the zip copied there by doInBackground,
            // and swallows any failure.
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first, children before their parent, because File.delete only removes empty
     * directories. It stops and returns false at the first entry that cannot be deleted, leaving
     * the rest in place. A plain file is simply deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        // Only the initial press counts, and notifyAll needs the monitor held, hence the
        // synchronized block. A touch before the thread starts, or after it has stopped waiting,
        // has no effect.
        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            synchronized (mSplashThread) {
                mSplashThread.notifyAll();
            }
        }
        return true;
    }
    @Override
    public void onBackPressed() {
        // The default behaviour finishes the activity, which the splash thread's isFinishing check
        // then sees.
        super.onBackPressed();
    }
    private class AsyncLoadDB extends AsyncTask<Void, Integer, Void> {
        ProgressDialog pd = new ProgressDialog(Splash.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            llWait.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected Void doInBackground(Void... params) {
            // copy db to another folder and extract it
            File f = new File(getCacheDir() + "/APayameemam.zip");
            // The asset is copied to the cache only when no copy exists, so a copy left by an
            // earlier launch that never reached onPostExecute is reused. A copy failure becomes a
            // RuntimeException, which leaves the flag set, so extraction is tried again on the
            // next launch.
            if (!f.exists()) {
                try {
                    InputStream is = getAssets().open("APayameemam.zip");
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    FileOutputStream fos = new FileOutputStream(f);
                    fos.write(buffer);
                    fos.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            zipFile = f.getPath();
            Decompress d = new Decompress(zipFile, unzipLocation);
            d.unzip();
            // The flag is written only after unzip returns, so only later launches skip
            // extraction. commit writes synchronously, here on the background thread.
            SharedPreferences.Editor editor = shp.edit();
            editor.putBoolean("extractDB", false);
            editor.commit();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            llWait.setVisibility(View.GONE);
            try {
                // Removes the cached zip now that it has been unpacked.
                trimCache(Splash.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Start next acitivity
            mSplashThread.start();

        }
    }
}
