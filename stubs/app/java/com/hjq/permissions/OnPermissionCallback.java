/*
 * Stand-in for the permission library com.hjq.permissions: the answer to a request.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** Every permission asked for was allowed. */
    void onGranted(List<String> permissions);

    /** At least one was refused; the refused ones are given. */
    void onDenied(List<String> permissions);
}
