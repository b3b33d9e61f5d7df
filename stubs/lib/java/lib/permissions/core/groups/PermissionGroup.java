/* Stand-in for the permission helper's permission groups (Sheriff, JitPack only, not served by Maven). */
package lib.permissions.core.groups;

import android.Manifest;

public enum PermissionGroup {
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

    public final String[] permissions;

    PermissionGroup(String... permissions) {
        this.permissions = permissions;
    }
}
