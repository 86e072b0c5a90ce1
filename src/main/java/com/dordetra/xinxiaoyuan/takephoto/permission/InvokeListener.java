/*
 * A callback that takes an InvokeParam and returns a PermissionManager permission type.
 */
package com.dordetra.xinxiaoyuan.takephoto.permission;

import com.dordetra.xinxiaoyuan.takephoto.modle.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
