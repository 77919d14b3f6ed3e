/*
 * Reports connectivity and starts or stops two background services. getNetWorkType first checks
 * whether any active network is available, then tells Wi-Fi apart from other links. The service
 * helpers start a service outright, or stop it only when CommonUtil reports it as running.
 */
package com.tordafen.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tordafen.pushservice.PushService;
import com.tordafen.shservice.service.SocketBroadcastBackService;

public class NetworkUtil
{
    /**
     * Result codes returned by getNetWorkType.
     */
    public static final int NONETWORK = 0;
    public static final int WIFI = 1;
    public static final int NOWIFI = 2;

    private static Logger logger = Logger.getLogger(NetworkUtil.class);

    /**
     * Returns NONETWORK when no active network is available. Otherwise it returns WIFI when Wi-Fi
     * is connected or connecting, and NOWIFI for any other link, such as mobile data.
     */
    public static int getNetWorkType(Context context)
    {
        int mNetWorkStatus;

        if(!isNetWorkAvalible(context))
        {
            mNetWorkStatus = NONETWORK;
        }
        else
        {
            ConnectivityManager cm = (ConnectivityManager)(context.getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean isWifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();

            mNetWorkStatus = isWifi ? WIFI : NOWIFI;
        }

        return mNetWorkStatus;
    }

    public static boolean isNetWorkAvalible(Context context)
    {
        boolean bAvalible = false;
        // False when the manager is null, there is no active network, or that network reports
        // itself unavailable.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null)
        {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if(ni != null && ni.isAvailable())
            {
                bAvalible = true;
            }
        }

        return bAvalible;
    }
    
    /**
     * Starts the socket broadcast service without checking whether it already runs.
     */
    public static void startSocketBroadcast(Context ctx)
	{
		Intent mIntent = new Intent(ctx, SocketBroadcastBackService.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startService(mIntent);
	}
	
	public static void closeSocketBroadcast(Context ctx)
	{
		Intent mIntent = new Intent(ctx, SocketBroadcastBackService.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The service is stopped only when CommonUtil reports it running, and the result of
		// stopService is logged.
		boolean bServiceRunning = CommonUtil.isServiceRunning(ctx, SocketBroadcastBackService.class.getName());
		if(bServiceRunning)
		{
			boolean isStoped = ctx.stopService(mIntent);
			logger.d("manual stop Socket broadcast/ is stop:" + isStoped);
		}
	}
    
    /**
     * For a remote login (isLocalLogin false), PushService is started. For a local login, a
     * running PushService is stopped, and nothing is done when it is not running.
     */
    public static void initServerPushService(Context ctx, boolean isLocalLogin)
    {
        Intent mIntent = new Intent(ctx, PushService.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(!isLocalLogin)
        {
            logger.d("push Service/init push service...");
            ctx.startService(mIntent);
        }
        else
        {
            logger.d("push Service/local log in,no push service needed");
            boolean bServiceRunning = CommonUtil.isServiceRunning(ctx, PushService.class.getName());
            if(bServiceRunning)
            {
                boolean isStoped = ctx.stopService(mIntent);
                logger.d("push Service/local log in,stop old push service:" + isStoped);
            }
        }
    }
}
