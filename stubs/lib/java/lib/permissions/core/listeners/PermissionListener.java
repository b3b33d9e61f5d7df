/* Stand-in for the permission helper's listener (Sheriff, JitPack only, not served by Maven). */
package lib.permissions.core.listeners;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionsGranted(int requestCode, ArrayList<String> grantedPermissions);
}
