package com.synoria.mapnavi.navi;

import java.util.List;

/**
 * One result per request; requestCode lets a single implementer tell several requests apart.
 */
public interface PermissionCallback {
    /**
     * @param isAllPermissionGranted 原始权限是否全部通过
     * @param grantedPermissions     通过的权限
     * @param notGrantedPermissions  未通过的权限
     * @param requestCode            请求标记
     */
    void onPermissionResult(boolean isAllPermissionGranted, List<String> grantedPermissions, List<String> notGrantedPermissions, int requestCode);
}
