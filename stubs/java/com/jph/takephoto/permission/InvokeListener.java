// Stand-in for TakePhoto's InvokeListener (com.jph.takephoto:takephoto_library, not served by any
// Maven registry): asked before every TakePhoto call whether it may run now.
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

/**
 * TakePhoto 每次调用前的权限检查。
 */
public interface InvokeListener {
	PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
