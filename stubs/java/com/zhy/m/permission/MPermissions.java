// Stand-in for the MPermissions library's entry point: asks the system for runtime permissions and
// passes the answer to the target (an Activity or a support Fragment) through its proxy class,
// found by name: the target's class name + "$$PermissionProxy".
package com.zhy.m.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class MPermissions {

    private static final String SUFFIX = "$$PermissionProxy";

    /**
     * Asks only for the permissions not granted yet; if none is missing the grant method is
     * called at once.
     */
    public static void requestPermissions(Object target, int requestCode, String... permissions) {
        Context context = target instanceof Activity ? (Activity) target : ((Fragment) target).getActivity();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            PermissionProxy<Object> proxy = findProxy(target);
            if (proxy != null) {
                proxy.grant(target, requestCode);
            }
            return;
        }
        String[] ask = missing.toArray(new String[missing.size()]);
        if (target instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) target, ask, requestCode);
        } else {
            ((Fragment) target).requestPermissions(ask, requestCode);
        }
    }

    /**
     * Calls the grant method when every permission was granted, else the denied one. An empty
     * answer (the request was interrupted) counts as denied.
     */
    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        PermissionProxy<Object> proxy = findProxy(target);
        if (proxy == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            proxy.grant(target, requestCode);
        } else {
            proxy.denied(target, requestCode);
        }
    }

    /**
     * The target's proxy, or null if its class has none (it then has no annotated methods).
     */
    @SuppressWarnings("unchecked")
    private static PermissionProxy<Object> findProxy(Object target) {
        try {
            Class<?> proxyClass = Class.forName(target.getClass().getName() + SUFFIX, true,
                    target.getClass().getClassLoader());
            return (PermissionProxy<Object>) proxyClass.newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
