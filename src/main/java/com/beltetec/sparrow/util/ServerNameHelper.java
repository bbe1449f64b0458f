/*
 * Lets one app announce itself as the server and lets another app find that server's package name
 * by broadcast. On the server side, StartReceiver registers a single static ServiceReceiver, which
 * answers each request with its package name and a PendingIntent it creates. On the client side,
 * GetServerName broadcasts requests and gathers replies through a ClientReceiver. A reply is
 * accepted only when the claimed name matches the PendingIntent's creator. The accepted name
 * passes back through the static service_package_name field.
 */
package com.beltetec.sparrow.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class ServerNameHelper {
    private static final String TAG = "ServerHelper";
    /**
     * Requests use this action and replies use CLIENT_RECEIVER_ID, so the server and client
     * filters never pick up each other's messages.
     */
    public static final String SERVER_RECEIVER_ID = "ai.nreal.sparrow.util.action.ServiceReceiver";
    public static final String SERVER_RECEIVER_MSGNAME = "serverName";
    public static final String SERVER_RECEIVER_MSGTOKEN = "serverToken";
    public static final String CLIENT_RECEIVER_ID = "ai.nreal.sparrow.util.action.ClientReceiver";
    public static final String CLIENT_RECEIVER_MSGNAME = "clientName";

    /**
     * Read and written only under the class lock. A non-null value means a receiver is currently
     * registered.
     */
    private static ServiceReceiver mServiceReceiver = null;
    /**
     * Written by ClientReceiver on the lookup thread and read by GetServerName after its loop.
     * Because it is static, concurrent lookups share it.
     */
    private static String service_package_name = "";
    /**
     * With these values, a lookup sends 5 requests and waits up to 1 second after each, so it can
     * block for about 5 seconds when nobody answers.
     */
    public static final int CLIENT_WAIT_SECONDS = 1;
    public static final int CLIENT_TRY_TIMES = 5;
    public static class ServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getExtras()!=null && intent.getExtras().get(CLIENT_RECEIVER_MSGNAME)!=null) {
                Log.d(TAG, "Asked by:" + intent.getExtras().get(CLIENT_RECEIVER_MSGNAME).toString());
            }else{
                Log.d(TAG, "Asked by unknown");
            }
            // The reply carries the responder's package name, which the client checks against the
            // token's creator.
            Intent server_msg_intent = new Intent();
            server_msg_intent.setAction(ServerNameHelper.CLIENT_RECEIVER_ID);
            server_msg_intent.putExtra(ServerNameHelper.SERVER_RECEIVER_MSGNAME, context.getPackageName());
            // the system names a PendingIntent's creator, so the client can tell who answered
            server_msg_intent.putExtra(ServerNameHelper.SERVER_RECEIVER_MSGTOKEN, PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            context.sendBroadcast(server_msg_intent);
        }
    }

    private static HandlerThread serverNameThread = null;
    public static void StartReceiver(Context context){
        Log.w(TAG,"StartReceiver created:"+((mServiceReceiver!=null)));
        // Created once and left running after StopReceiver, so a later start reuses its looper.
        if(serverNameThread==null){ serverNameThread = new HandlerThread("NRSvrName"); serverNameThread.start();}
        Log.w(TAG,"run on thread:"+(serverNameThread.getThreadId()));
        synchronized (ServerNameHelper.class) {
            if (mServiceReceiver == null) {
                mServiceReceiver = new ServiceReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ServerNameHelper.SERVER_RECEIVER_ID);
                // onReceive runs on this looper rather than on the caller's thread.
                Handler handler = new Handler(serverNameThread.getLooper());
                // Above S_V2 means API 33 or later, where the overload taking an export flag
                // exists. Exported lets request broadcasts from other apps reach the receiver.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                    context.registerReceiver(mServiceReceiver, filter, null, handler, Context.RECEIVER_EXPORTED);
                } else {
                    context.registerReceiver(mServiceReceiver, filter, null, handler);
                }
            }
        }
    }

    public static void StopReceiver(Context context){
        Log.w(TAG,"StopReceiver created:"+(mServiceReceiver!=null));
        synchronized (ServerNameHelper.class) {
            if (mServiceReceiver != null) {
                context.unregisterReceiver(mServiceReceiver);
                mServiceReceiver = null;
            }
        }
    }
    // get server name
    public static class ClientReceiver extends BroadcastReceiver{
        private Semaphore mSemaphore;
        ClientReceiver(Semaphore semaphore){mSemaphore = semaphore;}
        @Override
        public void onReceive(Context context, Intent intent) {
            // A reply without extras gives a null token and fails the check below.
            Object token = intent.getExtras()!=null ? intent.getExtras().get(SERVER_RECEIVER_MSGTOKEN) : null;
            // For example, name "a.b" with creator "a.b" is stored, while name "a.b" with creator
            // "c.d" is logged and dropped.
            if(token instanceof PendingIntent && intent.getExtras().get(SERVER_RECEIVER_MSGNAME)!=null
                    && intent.getExtras().get(SERVER_RECEIVER_MSGNAME).toString().equals(((PendingIntent) token).getCreatorPackage())) {
                service_package_name = intent.getExtras().get(SERVER_RECEIVER_MSGNAME).toString();
            }else{
                Log.w(TAG, "receive error msg");
            }
            // The semaphore is released for rejected replies too, so each reply ends one wait
            // whatever it contains.
            if(mSemaphore!=null){mSemaphore.release();}
            else { Log.w(TAG,"receive other server msg?");}
        }
    }


    public static String GetServerName(Context context){
        service_package_name = "";
        HandlerThread getNameThread = new HandlerThread("getSvrName");
        getNameThread.start();
        // Request sending and reply delivery both run on this private thread, so the caller can
        // block on the semaphore without holding up delivery.
        Handler handler= new Handler(getNameThread.getLooper());
        Semaphore semaphore = new Semaphore(0);
        ClientReceiver receiver = new ClientReceiver(semaphore);
        IntentFilter filter = new IntentFilter();
        filter.addAction(CLIENT_RECEIVER_ID);
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.S_V2){
            context.registerReceiver(receiver, filter, null, handler, Context.RECEIVER_EXPORTED);
        }else {
            context.registerReceiver(receiver, filter, null, handler);
        }
        // The loop never exits early: all five requests are always sent, and a later accepted
        // reply overwrites the stored name.
        for(int i=0;i<CLIENT_TRY_TIMES;i++) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent get_server_intent = new Intent();
                    get_server_intent.setAction(ServerNameHelper.SERVER_RECEIVER_ID);
                    get_server_intent.putExtra(ServerNameHelper.CLIENT_RECEIVER_MSGNAME, context.getPackageName());
                    context.sendBroadcast(get_server_intent);
                }
            });
            try {
                if (!semaphore.tryAcquire(CLIENT_WAIT_SECONDS, TimeUnit.SECONDS)){
                    Log.w(TAG, "Timeout while get server name");
                }
            }catch (Exception e){
                Log.w(TAG, "exception while get server name");
                e.printStackTrace();
            }
        }
        // Unregistering before returning means late replies cannot change the result. quitSafely
        // lets requests already due be sent first.
        context.unregisterReceiver(receiver);
        getNameThread.quitSafely();
        Log.w(TAG,"Get server is:"+service_package_name);
        // An empty string means no reply was accepted within the tries.
        return service_package_name;
    }
}
