/*
 * Asks the user for the camera, microphone and external-storage read and write permissions, and
 * reports the outcome through one listener. requestPermissions checks each permission and shows
 * the system dialog only for those not yet granted. The host activity must forward its permission
 * result to onRequestPermissionsResult, which uses the listener stored by the last
 * requestPermissions call that opened a dialog.
 */
package com.velrotor.tx.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * Lazily created process-wide instance, so the listener stored in it is shared by every
     * caller.
     */
    private static PermissionUtil instance;
    /**
     * Request code that tags this helper's dialog; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private final static int PERMISSION_REQ_ID = 32;
    /**
     * Set only when a dialog is shown, so a later request replaces the listener of an earlier one
     * that is still pending.
     */
    private OnPermissionListener mPermissionListener;

    private PermissionUtil() {}

    public static PermissionUtil getInstance() {
        if (instance == null) {
            synchronized (PermissionUtil.class) {
                if (instance == null) {
                    instance = new PermissionUtil();
                }
            }
        }
        return instance;
    }

    public void requestPermissions(Activity activity, OnPermissionListener listener) {
        // With no activity nothing can be checked, so success is reported at once.
        if (activity == null) {
            if (listener != null) {
                listener.onCompleted(true, "");
            }
            return;
        }
        // Holds only the permissions still missing, in the fixed order camera, microphone, write
        // storage, read storage.
        List<String> permissionList = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.CAMERA);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.RECORD_AUDIO);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // When everything is already granted, no dialog is shown and the listener is called
        // directly without being stored.
        if (permissionList.size() > 0) {
            mPermissionListener = listener;
            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[0]), PERMISSION_REQ_ID);
        } else {
            if (listener != null) {
                listener.onCompleted(true, "");
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A foreign request code, or a null or empty result array, produces no callback at all.
        if (requestCode != PERMISSION_REQ_ID || grantResults == null || grantResults.length <= 0) {
            return;
        }

        boolean isPermissionsOK = true;
        // Stops at the first denial and reports that permission's message. For example, results
        // [GRANTED, DENIED] for [CAMERA, RECORD_AUDIO] give onCompleted(false, microphone
        // message). Success is reported only if every entry was granted.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (mPermissionListener != null) {
                    mPermissionListener.onCompleted(false, getPermissionMsg(permissions[i]));
                }
                isPermissionsOK = false;
                break;
            }
        }
        if (isPermissionsOK && mPermissionListener != null) {
            mPermissionListener.onCompleted(true, "");
        }
    }

    /**
     * Returns a fixed message for each of the four requested permissions, and an empty string for
     * any other.
     */
    private String getPermissionMsg(String permission) {
        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return "存储卡写权限被禁止啦！";
        }
        if (permission.equals(Manifest.permission.CAMERA)) {
            return "相机权限被禁止啦！";
        }
        if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            return "麦克风权限被禁止啦！";
        }
        if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return "存储卡读权限被禁止啦！";
        }
        return "";
    }

    public interface OnPermissionListener {
        void onCompleted(boolean isSuccess, String msg);
    }
}
