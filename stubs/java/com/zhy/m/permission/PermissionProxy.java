// Stand-in for the MPermissions library's PermissionProxy: the per-class bridge (named
// TargetClass$$PermissionProxy) that MPermissions calls to reach a target's annotated methods.
package com.zhy.m.permission;

public interface PermissionProxy<T> {

    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
