/*
 * Fetches the installed app's version code and the version code listed in the market, so the two
 * can be compared. getMarketInfo logs a MarketSession in and sets its device id from getAndroidId.
 * It then queries by package name and stores the first result's version code in PlayStoreVersion
 * from the callback. Exceptions are only printed, so PlayStoreVersion keeps its previous value,
 * empty at first, when the lookup fails.
 */
package com.cyvevio.android.ams.spartphoneANG.utill;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.gc.android.market.api.MarketSession;
import com.gc.android.market.api.model.Market;

public class PlayMarket {
	
	private static final Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
	private static final String ID_KEY = "android_id";
	private static final String gmail = "market.account@mail.example";
	private static final String pswd = "YOUR_PASSWORD";
	private static final String pakage = "com.cyvevio.android.ams.smartphoneANG"; // Have to set package by your Application.
	static String AppVersion = "";
	public static String PlayStoreVersion = "";
	
	
	public static String getAndroidId(Context context) {
        Log.i("getAndroidId", "here in getAndroidId");

        String[] params = { ID_KEY };
        Cursor c = context.getContentResolver().query(URI, null, null, params, null);

        try {
            // Gives null unless a first row exists with at least two columns. The second column
            // holds the id as a decimal number.
            if (!c.moveToFirst() || c.getColumnCount() < 2)
                return null;
        	Log.i("getAndroidId", "getAndroidId() : " + Long.toHexString(Long.parseLong(c.getString(1))));
            // The decimal value is returned in hex; for example "255" becomes "ff". Text that does
            // not parse gives null, and finally closes the cursor on every path.
            return Long.toHexString(Long.parseLong(c.getString(1)));
        } catch (NumberFormatException e) {
            return null;
        } finally {
            c.close();
        }
    }
	
	
	public static void getMarketInfo(Context context){
		try {
			MarketSession session = new MarketSession();
			session.login(gmail, pswd); 
			// getAndroidId can return null, and that value is passed on unchecked.
			session.getContext().setAndroidId(getAndroidId(context));

			
		 	// Asks for up to ten entries matching the package name, with extended info.
		 	session.append(Market.AppsRequest.newBuilder()
                    .setQuery(pakage)
                    .setStartIndex(0).setEntriesCount(10)
                    .setWithExtendedInfo(true)
                    .build(), new MarketSession.Callback<Market.AppsResponse>() {
				@Override
				public void onResult(Market.ResponseContext context,
						Market.AppsResponse response) {
					// Only the first returned app is read.
					PlayStoreVersion = String.valueOf(response.getApp(0).getVersionCode());
				}
			});

			session.flush();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	public static String getAppVersion(Context context) { 
		String appVersion;
        try { 
            // Reads the versionCode of this app's own package; a NameNotFoundException makes the
            // method return null.
            appVersion = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode); 
        } catch (PackageManager.NameNotFoundException e) { 
            e.printStackTrace(); 
            return null;
        } 
		return  appVersion;

    } 
}
