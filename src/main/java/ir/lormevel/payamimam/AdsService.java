/*
 * Checks for new ads in the background. onHandleIntent sends a SOAP 1.1 request and reads a single
 * string answer. When that answer is a number different from the one stored under "ads", it saves
 * the number and opens the Ads screen. IntentService runs onHandleIntent on a worker thread, so
 * the blocking network call and the ten-second wait do not hold up the UI. The stored "ads" value
 * is the only state kept between runs, so each ad number shows the screen once.
 */
package ir.lormevel.payamimam;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class AdsService extends IntentService
{
	public AdsService()
	{
		super("ir.lormevel.payamimam.AdsService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		//---check for new ads
		final String SOAP_ACTION = "http://tempuri.org/CheckForTablighat";
		final String METHOD_NAME = "CheckForTablighat";
		final String NAMESPACE = "http://tempuri.org/";
		final String URL = "http://office.example/WebServiceMobile/Tablighat.asmx";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// The dotNet setting makes ksoap2 format the request the way ASP.NET .asmx services
		// expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

		try {
			try {
				androidHttpTransport.call(SOAP_ACTION, envelope);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return; // no answer to read
			}

			String _str = envelope.getResponse().toString();
			// The reply is compared as text. "-10" and "0" are only logged, and any other value is
			// read as an ad number. For example, with 3 stored, a reply of "4" stores 4 and opens
			// Ads; a later repeat "4" does nothing.
			if(_str.equals("-10"))
				Log.i("ok","bad request");
			else if(_str.equals("0"))
				Log.e("ok","no update");
			else
			{
				SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(this);
				if(shp.getInt("ads",0) != Integer.parseInt(_str))
				{
					SharedPreferences.Editor editor = shp.edit();
					editor.putInt("ads",Integer.parseInt(_str));
					editor.commit();

					Intent i = new Intent(this, Ads.class);
					// NEW_TASK is needed because startActivity is called from a Service context,
					// which has no activity task of its own.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

					try {
						synchronized (this) {
							// Waits up to ten seconds on this service's own monitor before showing
							// the screen; an interrupt just ends the wait early.
							wait(10000);
						}
					} catch (InterruptedException e) {
					}

					startActivity(i);
				}
			}
		}
		catch (IOException e)
		{
			Log.e("ok", e.toString());
		}
	}

	/**
	 * Returns true when an active network is connected or connecting, and false when there is
	 * none; the context is needed only to reach ConnectivityManager.
	 */
	public static boolean isOnline(Context context)
	{

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting())
		{
			return true;
		}

		return false;
	}
}
