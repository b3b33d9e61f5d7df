/*
 * Stand-in for the permission helper this app calls (Sheriff, JitPack only, not served by
 * Maven). request() reports the group's permissions to the listener when all are held;
 * otherwise it asks for them through ActivityCompat, first showing the rationale when Android
 * says one is due. The activity receives the answer in onRequestPermissionsResult.
 */
package lib.permissions.core.request;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;

import lib.permissions.core.groups.PermissionGroup;
import lib.permissions.core.listeners.PermissionListener;

public class PermissionRequest {
    private final Builder builder;

    private PermissionRequest(Builder builder) {
        this.builder = builder;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void request() {
        final String[] permissions = builder.group.permissions;
        if (allGranted(permissions)) {
            builder.listener.onPermissionsGranted(builder.requestCode, new ArrayList<>(Arrays.asList(permissions)));
            return;
        }
        boolean rationale = false;
        for (String permission : permissions) {
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(builder.activity, permission);
        }
        if (rationale && builder.rationale != null) {
            new AlertDialog.Builder(builder.activity)
                    .setMessage(builder.rationale)
                    .setPositiveButton(android.R.string.ok, (dialog, which) ->
                            ActivityCompat.requestPermissions(builder.activity, permissions, builder.requestCode))
                    .show();
        } else {
            ActivityCompat.requestPermissions(builder.activity, permissions, builder.requestCode);
        }
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(builder.activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class Builder {
        Activity activity;
        int requestCode;
        PermissionListener listener;
        PermissionGroup group;
        String rationale;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPermissionGroup(PermissionGroup group) {
            this.group = group;
            return this;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
