/*
 * Fans connectivity changes out to listeners. On each broadcast, NetworkUtil checks the connection
 * once and the result goes to every listener in the shared static list, in list order. Listeners
 * join by being added directly to that list.
 */
package com.drametro.parent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drametro.parent.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class NetworkStateReceiver extends BroadcastReceiver {
    public static List<NetWorkStateListener> networkStateListListener=new ArrayList<>();
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConn = NetworkUtil.isNetworkConnected(context);
        if (networkStateListListener!=null){
            for (int i=0;i<networkStateListListener.size();i++){
                networkStateListListener.get(i).onNetWorkChanged(isConn);
            }
        }else {
            return;
        }
    }
    /**
     * Receives true when NetworkUtil reports a connection, and false otherwise.
     */
    public interface NetWorkStateListener{
        public void onNetWorkChanged(boolean isConnect);
    }
}
