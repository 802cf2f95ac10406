/*
 * Runtime permission requests for the app are funnelled through reqPermission. It first rates the
 * permission with checkPermission or checkPermissionMix. Only a "denied" rating (1) is passed on
 * to BasePermissionFragmentActivityPermissionsDispatcher. The dispatcher then calls back into the
 * annotated methods here. A grant runs the NeedsPermission method, which only logs. A rationale
 * case shows a dialog whose choice resumes or cancels the pending request. A plain denial only
 * logs. A never-ask-again case shows a dialog that can open the app's system settings page.
 * onRequestPermissionsResult has to forward to the dispatcher, or the system's answer never
 * reaches these callbacks.
 */
package com.mirobex.mqttsmart.permissions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.able.ExitLoginCallBack;
import com.mirobex.mqttsmart.dialog.NetWorkErrDialog;
import com.mirobex.mqttsmart.permissions.console.PermissionManager;
import com.mirobex.mqttsmart.permissions.utils.PermissionTool;
import com.mirobex.mqttsmart.rx.RxOnFinishListenner;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.common.ExitLoginDialog;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * This annotation drives PermissionsDispatcher, and the dispatcher class calls the annotated
 * methods below from outside this class. Those methods must therefore stay non-private, and their
 * names and permission lists must match what the dispatcher calls.
 */
@RuntimePermissions
public class BasePermissionFragmentActivity extends FragmentActivity{
    private Context mContext;
    /**
     * Holds the last permission string passed to reqPermission; in this class it is only read
     * within that same call.
     */
    private String permissionApply;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
      厂商、单独和多个权限，分别进行不同的处理
     */
    public boolean reqPermission(String permission) {
        permissionApply = permission;
        int permissionLevel;
        // Any string containing "CUSTOM" in any letter case goes to the combined check. Only the
        // exact name "custom_camera_mix" can yield other than -1 there, so "CUSTOM_X" rates -1 and
        // reqPermission returns false.
        if (permissionApply.toUpperCase().indexOf("CUSTOM")!=-1){
            permissionLevel = checkPermissionMix(permissionApply);
        }else {
            permissionLevel = checkPermission(permissionApply);
        }
        // Only state 1 (denied) leads to a request. State -1 (not tracked, or a PermissionTool
        // check failed) and state 0 (already applied) both return false without prompting.
        if (permissionLevel != 1)
            return false;

        LogTools.info("permission_debug","base \uff1areq permission="+permission);
        // Each branch starts the dispatcher's check for one annotated group. A permission that
        // rated 1 but matches none of these strings issues no request and still returns true.
        if(permissionApply.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            BasePermissionFragmentActivityPermissionsDispatcher.getSingleExStorageWithCheck(this);
        }else if (permissionApply.equals(Manifest.permission.READ_PHONE_STATE)){
            BasePermissionFragmentActivityPermissionsDispatcher.getSinglePhoneStateWithCheck(this) ;
            getSinglePhoneState();
        }else if (permissionApply.equals(Manifest.permission.CAMERA)){
            BasePermissionFragmentActivityPermissionsDispatcher.getSingleCameraWithCheck(this);
        }else if (permissionApply.equals(Manifest.permission.ACCESS_FINE_LOCATION)){
            BasePermissionFragmentActivityPermissionsDispatcher.getSingleLocationWithCheck(this);
        }
        else if (permissionApply.equals("custom_camera_mix")){
            BasePermissionFragmentActivityPermissionsDispatcher.getMultiWithCheck(this);
        }
        return true;
    }

    /**
     * These are the codes returned by checkPermission and checkPermissionMix. PERMISSION_GRANTED
     * also serves briefly as a "found in PermissionTool.specialPermission" marker before the real
     * state is computed.
     */
    private final int PERMISSION_GRANTED=0;
    private final int PERMISSION_DENIED = 1;
    private final int PERMISSION_UNSUPPORT = -1;

    /**
     * 判断多个敏感权限(组合）
     * @param permission
     * @return 权限状态
     *         -1 不是厂商判定敏感权限，不需要处理
     *          0 授权成功
     *          1 授权失败
     */
    public int checkPermissionMix(String permission){
        // The state starts at -1, so null, an empty string, any name other than
        // "custom_camera_mix", or a false result from either PermissionTool check all return -1.
        int  permissionMixState = PERMISSION_UNSUPPORT;
        if (null==permission||permission.isEmpty()) return permissionMixState;
        if (!PermissionTool.reqCheckPermission()) return PERMISSION_UNSUPPORT;
        if (!PermissionTool.reqCheckTarget(this)) return PERMISSION_UNSUPPORT;
        //检测厂商特殊权限
        if (permission.equals("custom_camera_mix")){
            // The combination counts as tracked when at least one of its three permissions appears
            // in PermissionTool.specialPermission.
            for (String item : PermissionTool.specialPermission){
                if (item.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                         || item.equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                  || item.equals(Manifest.permission.CAMERA))
                {
                    permissionMixState=PERMISSION_GRANTED;
                    break;
                }
            }
            // If none of the three is listed, the method stops with -1. Otherwise all three
            // PermissionManager checks must pass for 0. For example, storage applied but camera
            // not gives 1.
            if (permissionMixState==PERMISSION_UNSUPPORT) return permissionMixState;
            //进行单个权限检测
            permissionMixState = (PermissionManager.getInstance().isAppliedPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)
            && PermissionManager.getInstance().isAppliedPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)
             && PermissionManager.getInstance().isAppliedPermission(this,Manifest.permission.CAMERA))
                    ?PERMISSION_GRANTED:PERMISSION_DENIED;
        }
        return permissionMixState;
    }

    /**
     * 判断单个敏感权限
     * @param permission
     * @return 权限状态
     *         -1 不是厂商判定敏感权限，不需要处理
     *          0 授权成功
     *          1 授权失败
     */
    public int checkPermission(String permission){
        // This uses the same -1/0/1 contract for one name. The name must match an entry of
        // PermissionTool.specialPermission exactly (case-sensitive equals), and both
        // PermissionTool checks must return true; otherwise the result is -1.
        int permissionState = PERMISSION_UNSUPPORT;
        if (null==permission||permission.isEmpty())
            return PERMISSION_UNSUPPORT;
        if (!PermissionTool.reqCheckPermission()) return PERMISSION_UNSUPPORT;
        if (!PermissionTool.reqCheckTarget(this)) return PERMISSION_UNSUPPORT;
        //检测厂商特殊权限
        for (String item : PermissionTool.specialPermission){
            if (item.equals(permission)) {
                // This is a marker only; it is overwritten after the loop by the real
                // PermissionManager result.
                permissionState=PERMISSION_GRANTED;
                break;
            }
        }
        if (permissionState==PERMISSION_UNSUPPORT) return permissionState;
        //进行单个权限检测
        permissionState = PermissionManager.getInstance().isAppliedPermission(this,permission)?PERMISSION_GRANTED:PERMISSION_DENIED;
        // Gives 0 when PermissionManager reports the permission as applied, else 1. Only 1 makes
        // reqPermission start a request.
        return permissionState;
    }

    /**
     * Runs on a grant, either straight from the dispatcher's check when the permission is already
     * held or after the system dialog.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void getSingleExStorage() {
        LogTools.info("permission_debug","base \uff1agetSingleExStorage");
    }

    /**
     * Called when the system advises explaining the request. The dialog decides whether
     * request.proceed() asks the system again or request.cancel() ends in ExStorageDenied.
     */
    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showSingleExStorage(final PermissionRequest request) {
        LogTools.info("permission_debug","base \uff1ashowSingleExStorage");
        showRationaleDialog(R.string.permission_dialog_title,request,R.string.permission_exstorage);
}

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void ExStorageDenied() {
        LogTools.info("permission_debug","base \uff1aExStorageDenied");
    }

    /**
     * Called when the permission is still denied after the system dialog and the system no longer
     * advises a rationale. That is read as never-ask-again, so the user is offered the app
     * settings page instead.
     */
    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void ExStorageNeverAsk() {
        LogTools.info("permission_debug","base \uff1aExStorageNeverAsk");
        askRationaleDialog(R.string.permission_dialog_context, R.string.permission_exstorage);
    }

    @NeedsPermission(Manifest.permission.READ_PHONE_STATE)
    public void getSinglePhoneState() {
        LogTools.info("permission_debug","base \uff1agetSinglePhoneState");
    }

    /**
     * Follows the same rationale flow as storage, using the phone text resource.
     */
    @OnShowRationale(Manifest.permission.READ_PHONE_STATE)
    void showSinglePhoneState(final PermissionRequest request) {
        LogTools.info("permission_debug","base \uff1ashowSinglePhoneState");
        showRationaleDialog(R.string.permission_dialog_title,request,R.string.permission_phone);
    }

    @OnPermissionDenied(Manifest.permission.READ_PHONE_STATE)
    public void PhoneStateDenied() {
        LogTools.info("permission_debug","base \uff1aPhoneStateDenied");
    }

    @OnNeverAskAgain(Manifest.permission.READ_PHONE_STATE)
    public void PhoneStateNeverAsk() {
        LogTools.info("permission_debug","base \uff1aPhoneStateNeverAsk");
        askRationaleDialog(R.string.permission_dialog_context, R.string.permission_phone);
    }

    @NeedsPermission({Manifest.permission.CAMERA})
    public void getSingleCamera() {
        LogTools.info("permission_debug","base \uff1agetSingleCamera");
    }

    /**
     * Follows the same rationale flow, using the camera text resource.
     */
    @OnShowRationale({Manifest.permission.CAMERA})
    void showSingleCamera(final PermissionRequest request) {
        LogTools.info("permission_debug","base \uff1ashowSingleCamera");
        showRationaleDialog(R.string.permission_dialog_title,request,R.string.permission_camera);
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void CameraAudioDenied() {
        LogTools.info("permission_debug","base \uff1aCameraAudioDenied");
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    public void CameraNeverAsk() {
        LogTools.info("permission_debug","base \uff1aCameraNeverAsk");
        askRationaleDialog(R.string.permission_dialog_context, R.string.permission_camera);
    }

    /**
     * Fine and coarse location form one group. Grant callbacks need every result in the group
     * granted.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION})
    public void getSingleLocation() {
        LogTools.info("permission_debug","base \uff1agetSingleLocation");
    }

    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION})
    void showSingleLocation(final PermissionRequest request) {
        LogTools.info("permission_debug","base \uff1ashowSingleLocation");
        showRationaleDialog(R.string.permission_dialog_title,request,R.string.permission_location);
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION})
    public void LocationDenied() {
        LogTools.info("permission_debug","base \uff1aLocationDenied");
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION})
    public void LocationNeverAsk() {
        LogTools.info("permission_debug","base \uff1aLocationNeverAsk");
        askRationaleDialog(R.string.permission_dialog_context, R.string.permission_location);
    }

    /**
     * This is the group behind "custom_camera_mix". Storage write, storage read and camera are
     * asked for in one request, and the callbacks below share the combined text resource.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA})
    public void getMulti() {
        //存储和摄像头权限等成功
        LogTools.info("permission_debug","base getMulti");
    }

    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA})
    void showRationale(final PermissionRequest request) {

        LogTools.info("permission_debug","base showRationale");
        showRationaleDialog(R.string.permission_dialog_title,request,R.string.permission_exstorage_camera);
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA})
    public void multiDenied() {
        LogTools.info("permission_debug","base multiDenied");
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA})
    public void multiNeverAsk() {
        LogTools.info("permission_debug","base multiNeverAsk");
        askRationaleDialog(R.string.permission_dialog_context, R.string.permission_exstorage_camera);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The dispatcher routes the result by request code to the matching granted, denied or
        // never-ask method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated function
        BasePermissionFragmentActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public void reqSuccess(){

    }

    /**
     * Empty in this class. askRationaleDialog calls it when the user declines to open settings, so
     * an override receives that final refusal.
     */
    public void reqFail(){

    }

    /**
     * message is a format string that takes the content resource text as its argument. Only a
     * callback type of 2 proceeds with the pending request; any other type cancels it, which
     * routes to the group's Denied method.
     */
    private void showRationaleDialog(@StringRes int message, final PermissionRequest request, @StringRes int content) {
        String contentStr= String.format(getString(message),getString(content));
        ExitLoginDialog dialog=new ExitLoginDialog(this);
        dialog.setExitLoginCallback(new ExitLoginCallBack() {
              @Override
              public void exitLogin(int type, int from) {
                  if (type==2)
                      request.proceed();
                  else
                      request.cancel();
              }
          });
          dialog.showDialog(12 , contentStr);
    }

    /**
     * Used after never-ask-again, when the system permission dialog will no longer appear.
     */
    private void askRationaleDialog(@StringRes int message ,@StringRes int content) {
        String contentStr= String.format(getString(message),getString(content));
        final NetWorkErrDialog mNetWorkErrDialog = new NetWorkErrDialog(this, getString(R.string.permission_dialog_set), contentStr);
        mNetWorkErrDialog.setOkListenner(new RxOnFinishListenner<Boolean>() {
            @Override
            public void onFinish(Boolean summaryResults) {
                // The dialog is dismissed in both branches. true opens the settings page; false
                // reports failure through reqFail.
                if(summaryResults){
                    mNetWorkErrDialog.dismiss();
                    settingPermissionActivity();
                }else{
                    mNetWorkErrDialog.dismiss();
                    reqFail();
                }
            }
        });
        mNetWorkErrDialog.show();
    }
    private void settingPermissionActivity(){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with this app's package name targets its own details page, where
        // the user can switch the permission on by hand.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent,REQUEST_SETTING);
    }

    /**
     * Request code for the settings page launch; it is distinct from the dispatcher's codes 7 to
     * 11.
     */
    private final int REQUEST_SETTING = 4578;
}
