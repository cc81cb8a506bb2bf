/*
 * Holds static network flags and two checks, IsMobileNet and IsWIFI, that query
 * ConnectivityManager for the active network. Each check returns true only when that network is of
 * its own type and both connected and available, and it sets HaveWeb from that result. IsMobile,
 * IsWifi and GetWebType are left untouched by both checks.
 */
package main.box.DownGame;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class WebNet {
	
	public static String apiBase;//对应服务器上地址 
	/**
	 * Reflects whichever check ran last; it is left as it was when the active network is of the
	 * other type.
	 */
	public static boolean HaveWeb = false;
	
	public static boolean IsMobile = false;
	public static boolean IsWifi = false;

	public static void GetWebType(){
	}

	/**
	 * Also sets HaveWeb from a mobile connection. With no active network, netInfo is null and the
	 * catch clears HaveWeb and returns false.
	 */
	public static boolean IsMobileNet(Context context){
		
		boolean isNet = false;
        ConnectivityManager netWorkManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo netInfo = netWorkManager.getActiveNetworkInfo();
        
        try
        {
        	// For a non-mobile active network nothing is set and isNet stays false.
        	if( netInfo.getType() == ConnectivityManager.TYPE_MOBILE )
            {	
            	// Both connected and available are required; if either is false, HaveWeb is
            	// cleared.
            	if( netInfo.isConnected() && netInfo.isAvailable() ){
            		isNet = true;
            		HaveWeb = true;
            	}
            	else{
            		HaveWeb = false;
            	}
            }
        }
        catch (Exception ex)
        {
            // no active network
            HaveWeb = false;
            Log.e("WEB", "MainActive:(Is2G  207 line)" + ex.toString());
        }
		return isNet;		     
		 
	}
	
	public static boolean IsWIFI(Context context){
		
		boolean isNet = false;
        ConnectivityManager netWorkManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo netInfo = netWorkManager.getActiveNetworkInfo();
        
        try
        {
        	// Same flow as IsMobileNet, for TYPE_WIFI; a null active network lands in the catch,
        	// which clears HaveWeb and prints the trace.
        	if( netInfo.getType() == ConnectivityManager.TYPE_WIFI )
            {	
            	if( netInfo.isConnected() && netInfo.isAvailable() ){
            		isNet = true;
            		HaveWeb = true;
            	}
            	else{
            		HaveWeb = false;
            	}
            }
        }
        catch (Exception ex)
        {
            HaveWeb = false;
            ex.printStackTrace();
        }
		return isNet;		     
		 
	}
}
