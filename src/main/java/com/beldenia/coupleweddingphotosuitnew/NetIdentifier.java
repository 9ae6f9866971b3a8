/*
 * Answers whether the device has a connected network by asking the system connectivity service for
 * its active network on every call; nothing is cached, so the answer follows the network as it
 * changes.
 */
package com.beldenia.coupleweddingphotosuitnew;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetIdentifier
{
	private final Context context;

	public NetIdentifier(Context context)
	{
		this.context = context;
	}

	// True only when there is an active network and it is connected.
	public boolean isInterNetExist()
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
