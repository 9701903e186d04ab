/*
 * Lets the user pick a Farsi font and a font size from two spinners, stored in the default
 * SharedPreferences. onCreate restores the spinner positions from setting_farsi and setting_size.
 * Pressing back saves both positions, the chosen font name under farsi_font and the size, parsed
 * as an int, under font_size, then closes the screen.
 */
package ir.lormevel.payamimam;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Spinner;
import android.widget.TextView;

public class Settings extends Activity  {

    TextView settingTitle;
    Spinner spnFarsi;
    Spinner spnSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        settingTitle = findViewById(R.id.settingTitle);
        settingTitle.setTypeface(Typeface.createFromAsset(getAssets(),"font/AdobeArabic.ttf"));

        spnFarsi = findViewById(R.id.spnFarsi);
        spnSize = findViewById(R.id.spnSize);

        spnFarsi.setSelection(shp.getInt("setting_farsi",0));
        spnSize.setSelection(shp.getInt("setting_size",0));

    }

    @Override
    public void onBackPressed() {

        String[]arrayFarsi=getResources().getStringArray(R.array.list_farsi_font);
        String[]arraySize=getResources().getStringArray(R.array.list_font_size);

        SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = shp.edit();
        // The selected item id is used as an index into the string arrays, so ids must equal
        // positions in list_farsi_font and list_font_size. A non-numeric size entry makes parseInt
        // throw.
        editor.putString("farsi_font", arrayFarsi[safeLongToInt(spnFarsi.getSelectedItemId())]);
        editor.putInt("setting_farsi",safeLongToInt(spnFarsi.getSelectedItemId()));
        editor.putInt("font_size", Integer.parseInt(arraySize[safeLongToInt(spnSize.getSelectedItemId())]));
        editor.putInt("setting_size",safeLongToInt(spnSize.getSelectedItemId()));
        // commit writes synchronously, so the values are stored before super.onBackPressed closes
        // the activity.
        editor.commit();
            super.onBackPressed();

    }

    /**
     * Narrows a long to an int and throws for any value outside the int range; for example, 2L
     * gives 2, while 2147483648L is rejected.
     */
    public static int safeLongToInt(long l) {
        if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
            throw new IllegalArgumentException
                    (l + " cannot be cast to int without changing its value.");
        }
        return (int) l;
    }

}
