/*
 * On create, reads every permission this app's manifest requests and, once the "is_guide_show"
 * preference is true, asks for those not yet granted. Two permissions are always skipped. If the
 * system says a rationale should be shown for any missing permission, an explanation dialog comes
 * first and the request starts only after OK is pressed. Results for this class's request code are
 * received but not acted on.
 */
package com.solvidex.base;

import static android.os.Build.VERSION_CODES.M;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.solvidex.yconion.R;
import com.solvidex.yconion.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity requesting the permissions declared in the manifest.
 */
public abstract class PermissionsActivity extends AppCompatActivity {

    /**
     * Request code for every permission request made here; results carrying it are not passed to
     * super.
     */
    public static final int ACTION_REQUEST_PERMISSIONS = 102;

    private String[] mPermissions;

    @Override
    public void
    onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Grant results are not inspected, so a denial triggers nothing further.
            case ACTION_REQUEST_PERMISSIONS:
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);

            // requestedPermissions is null when the manifest declares none. That case, like a
            // failed lookup, ends up as an empty array below, so the loop never sees null.
            mPermissions = info.requestedPermissions;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mPermissions == null) {
            mPermissions = new String[0];
        }

        // Uses the same guide flag that gates Bugly, so nothing is requested before it is set.
        if (PrefUtils.getBoolean(getApplicationContext(), "is_guide_show", false)) {
            checkPermissions();
        }

    }

    @TargetApi(M)
    private boolean checkPermissions() {
        if (VERSION.SDK_INT >= VERSION_CODES.M) {
            List<String> requestList = new ArrayList<>();
            boolean hasShowRationale = false;
            for (int i = 0; i < mPermissions.length; i++) {
                // CALL_PRIVILEGED and READ_PHONE_STATE are never requested here, even if declared.
                if (mPermissions[i].equals(Manifest.permission.CALL_PRIVILEGED)) {
                    continue;
                }
                if (mPermissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                    continue;
                }
                if(ActivityCompat.checkSelfPermission(this, mPermissions[i]) != PackageManager.PERMISSION_GRANTED){
                    requestList.add(mPermissions[i]);
                    // The rationale check stops at the first permission that returns true. One
                    // true shows the dialog for the whole batch, and an IllegalArgumentException
                    // leaves the flag false.
                    if (!hasShowRationale) {
                        try {
                            hasShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, mPermissions[i]);
                        } catch (IllegalArgumentException e) {
                        }
                    }
                }
            }

            if (requestList.size() > 0) {
                requestPermissions(requestList.toArray(new String[requestList.size()]),
                        hasShowRationale);
            }

            // True only when every checked permission is already granted.
            return (requestList.size() == 0);
        }
        // Below M, permissions are granted at install time, so nothing is requested.
        return true;
    }

    @TargetApi(M)
    private void requestPermissions(String[] permissions, boolean showRationale) {
        if (VERSION.SDK_INT >= VERSION_CODES.M) {
            if (showRationale) {
				AlertDialog.Builder alertDialogBuilder= new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle(R.string.alert_permissions_title);
				alertDialogBuilder.setMessage(R.string.alert_permissions_message);
				// Not cancelable, so the system request only starts when the user presses OK.
				alertDialogBuilder.setCancelable(false);

				alertDialogBuilder.setPositiveButton(R.string.button_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								ActivityCompat.requestPermissions(
										PermissionsActivity.this,
										permissions,
										ACTION_REQUEST_PERMISSIONS);
							}
						});

				alertDialogBuilder.show();
            } else {
                ActivityCompat.requestPermissions(this, permissions, ACTION_REQUEST_PERMISSIONS);
            }
        }
    }
}
