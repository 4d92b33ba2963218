// Plain stand-in for the Getui push SDK's PushManager (the push service is not rebuilt): it makes a
// client id once, keeps it in its own shared preferences, and on every initialize hands it to the
// app's push receiver(s) the way the SDK does: a broadcast for action
// "com.igexin.sdk.action." + package name with int extra "action" 10002 and string extra "clientid".
package com.igexin.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "igexin_push";
    private static final String KEY_CLIENT_ID = "clientid";
    private static final int ACTION_GET_CLIENTID = 10002;

    private static PushManager instance;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * userServiceClass names the app's own push service; this stand-in runs none, so it is unused.
     */
    public void initialize(Context context, Class userServiceClass) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }

        // Receivers declared in the manifest get the broadcast explicitly, as implicit broadcasts
        // no longer reach them.
        String action = "com.igexin.sdk.action." + context.getPackageName();
        Intent query = new Intent(action).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(query, 0)) {
            Intent intent = new Intent(action);
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            intent.putExtra("action", ACTION_GET_CLIENTID);
            intent.putExtra("clientid", clientId);
            context.sendBroadcast(intent);
        }
    }
}
