/*
 * Base activity that funnels Android runtime permission requests through the PermissionsDispatcher
 * annotations. reqPermission first screens a name through checkPermission or checkPermissionMix.
 * Either returns 1 only when PermissionTool's checks pass, the name is one it can check, and
 * something is still ungranted; reqPermission then calls the matching generated WithCheck method.
 * The generated dispatcher then calls the NeedsPermission, OnShowRationale, OnPermissionDenied or
 * OnNeverAskAgain method for that group, and it relies on onRequestPermissionsResult to forward
 * the system result. Rationale prompts use ExitLoginDialog, while never-ask-again prompts use
 * NetWorkErrDialog, which can open the app's system settings page. Outcomes reach subclasses
 * through the empty reqSuccess and reqFail hooks, which only some groups call.
 */
package com.mirobex.mqttsmart.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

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
 * RuntimePermissions makes PermissionsDispatcher generate
 * BasePermissionActivityPermissionsDispatcher from the annotated methods below, and that generated
 * class calls them, so they must not be made private.
 */
@RuntimePermissions
public class BasePermissionActivity extends Activity {
    private Context mContext;
    /**
     * Holds the name passed to the latest reqPermission call; only that method reads it.
     */
    private String permissionApply;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
    }
    /**
     * Returns false without requesting when the check gives anything but 1: -1 for an empty name,
     * a failed PermissionTool check or an uncheckable name, and 0 when already granted. Example:
     * CAMERA listed in specialPermission and not granted gives 1, so getSingleCameraWithCheck runs
     * and true is returned.
     */
    public boolean reqPermission(String permission){
        permissionApply=permission;
        // Names containing "custom" in any case are group keys, not Android permission strings, so
        // they take the group check; "custom_exstorage_mix" upper-cases to a string containing
        // "CUSTOM".
        if(permissionApply.toUpperCase().indexOf("CUSTOM")!=-1){//permission mix
            if(checkPermissionMix(permissionApply)!=1){
                return false;
            }
        }else {//permission single
            if(checkPermission(permissionApply)!=1){
                return false;
            }
        }
        LogTools.info("permission_debug","base ：req permission="+permission);
        // Each branch matches one exact name; a name that passed its check but matches no branch
        // still returns true with no request made.
        if(permissionApply.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            BasePermissionActivityPermissionsDispatcher.getSingleExStorageWithCheck(this);
        }else  if(permissionApply.equals(Manifest.permission.READ_PHONE_STATE)){
            BasePermissionActivityPermissionsDispatcher.getSinglePhoneStateWithCheck(this);
        }else  if(permissionApply.equals(Manifest.permission.RECORD_AUDIO)){
            BasePermissionActivityPermissionsDispatcher.getSingleRecordAudioWithCheck(this);
        }else  if(permissionApply.equals(Manifest.permission.CAMERA)){
            BasePermissionActivityPermissionsDispatcher.getSingleCameraWithCheck(this);
        }else  if(permissionApply.equals(Manifest.permission.ACCESS_FINE_LOCATION)){
            // Only the fine location string is matched and checked here, though the generated
            // request asks for both fine and coarse location.
            BasePermissionActivityPermissionsDispatcher.getSingleLocationWithCheck(this);
        }else  if(permissionApply.equals(Manifest.permission.CALL_PHONE)){
            BasePermissionActivityPermissionsDispatcher.getSingleCallPhoneWithCheck(this);
        }else  if(permissionApply.equals("custom_exstorage_mix")){
            BasePermissionActivityPermissionsDispatcher.getMultiStorageWithCheck(this);
        }
        return true;
    }

    //mix permission
    public int checkPermissionMix(String permissionName){
        if(permissionName ==null||permissionName.isEmpty()){
            //illegal parameter
            return -1;
        }
        if(!PermissionTool.reqCheckPermission()){
            return -1;
        }
        if(!PermissionTool.reqCheckTarget(this)){
            return -1;
        }
        int canCheck=-1;
        // The group counts as checkable only if specialPermission contains at least one of its
        // three members; otherwise canCheck stays -1.
        if(permissionName.equals("custom_exstorage_mix")){
            String []tmpPers=PermissionTool.specialPermission;
            for(String per:tmpPers){
                if(per.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)||
                        per.equals(Manifest.permission.READ_EXTERNAL_STORAGE)||
                        per.equals(Manifest.permission.READ_PHONE_STATE)){
                    canCheck=0;
                    break;
                }
            }

        }
        if(canCheck==-1){
            //target permission not needed to check
            return canCheck;
        }
        //check whether have expected permission
        boolean canReqper=!(PermissionManager.getInstance().isAppliedPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)&&
                PermissionManager.getInstance().isAppliedPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)&&
                PermissionManager.getInstance().isAppliedPermission(this,Manifest.permission.READ_PHONE_STATE));
        return canReqper?1:0;
    }
    //single permission
    public int checkPermission(String permissionName){
        if(permissionName ==null||permissionName.isEmpty()){
            //illegal parameter
            return -1;
        }
        if(!PermissionTool.reqCheckPermission()){
            return -1;
        }
        if(!PermissionTool.reqCheckTarget(this)){
            return -1;
        }
        int canCheck=-1;
        // Exact string match, so only permissions listed in specialPermission can pass this check.
        for(String per:PermissionTool.specialPermission){
            if(per.equals(permissionName)){
                canCheck=0;
                break;
            }
        }
        if(canCheck==-1){
            //target permission not needed to check
            return canCheck;
        }
        //check whether have expected permission
        boolean havePer=PermissionManager.getInstance().isAppliedPermission(this,permissionName);
        return havePer?0:1;
    }


    //write EX storage
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void getSingleExStorage() {
        LogTools.info("permission_debug","base getSingleExStorage");
        //req success callback
        reqSuccess();
    }
    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showSingleExStorage(final PermissionRequest request) {
        LogTools.info("permission_debug","base showSingleExStorage");
        showRationaleDialog(R.string.permission_dialog_title,request,R.string.permission_exstorage);
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void ExStorageDenied() {
        LogTools.info("permission_debug","base ExStorageDenied");
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void ExStorageNeverAsk() {
        LogTools.info("permission_debug","base ExStorageNeverAsk");
        //jump to permission setting
        askRationaleDialog(R.string.permission_dialog_context , R.string.permission_exstorage);
    }
    //READ_PHONE_STATE
    @NeedsPermission({Manifest.permission.READ_PHONE_STATE})
    public void getSinglePhoneState() {
        LogTools.info("permission_debug","base getSinglePhoneState");
    }
    @OnShowRationale({Manifest.permission.READ_PHONE_STATE})
    void showSinglePhoneState(final PermissionRequest request) {
        LogTools.info("permission_debug","base showSinglePhoneState");
        showRationaleDialog(R.string.permission_dialog_title,request,R.string.permission_phone);
    }

    @OnPermissionDenied({Manifest.permission.READ_PHONE_STATE})
    public void PhoneStateDenied() {
        LogTools.info("permission_debug","base PhoneStateDenied");
    }

    @OnNeverAskAgain({Manifest.permission.READ_PHONE_STATE})
    public void PhoneStateNeverAsk() {
        LogTools.info("permission_debug","base PhoneStateNeverAsk");
        askRationaleDialog(R.string.permission_dialog_context , R.string.permission_phone);
    }
    //call
    @NeedsPermission({Manifest.permission.CALL_PHONE})
    public void getSingleCallPhone() {
        LogTools.info("permission_debug","base getSingleCallPhone");
    }
    @OnShowRationale({Manifest.permission.CALL_PHONE})
    void showSingleCallPhone(final PermissionRequest request) {
        LogTools.info("permission_debug","base showSingleCallPhone");
        showRationaleDialog(R.string.permission_dialog_title,request,R.string.permission_phone);
    }

    @OnPermissionDenied({Manifest.permission.CALL_PHONE})
    public void CallPhoneDenied() {
        LogTools.info("permission_debug","base CallPhoneDenied");
    }

    @OnNeverAskAgain({Manifest.permission.CALL_PHONE})
    public void CallPhoneNeverAsk() {
        LogTools.info("permission_debug","base CallPhoneNeverAsk");
        askRationaleDialog(R.string.permission_dialog_context , R.string.permission_phone);
    }
    //RECORD_AUDIO
    @NeedsPermission({Manifest.permission.RECORD_AUDIO})
    public void getSingleRecordAudio() {
        LogTools.info("permission_debug","base getSingleRecordAudio");
    }
    @OnShowRationale({Manifest.permission.RECORD_AUDIO})
    void showSingleRecordAudio(final PermissionRequest request) {
        LogTools.info("permission_debug","base showSingleRecordAudio");
        showRationaleDialog(R.string.permission_dialog_title,request,R.string.permission_record);
    }

    @OnPermissionDenied({Manifest.permission.RECORD_AUDIO})
    public void RecordAudioDenied() {
        LogTools.info("permission_debug","base RecordAudioDenied");
    }

    @OnNeverAskAgain({Manifest.permission.RECORD_AUDIO})
    public void RecordAudioNeverAsk() {
        LogTools.info("permission_debug","base RecordAudioNeverAsk");
        askRationaleDialog(R.string.permission_dialog_context , R.string.permission_record);
    }
    //Camera
    @NeedsPermission({Manifest.permission.CAMERA})
    public void getSingleCamera() {
        LogTools.info("permission_debug","base getSingleCamera");
        //req success callback
        reqSuccess();
    }
    @OnShowRationale({Manifest.permission.CAMERA})
    void showSingleCamera(final PermissionRequest request) {
        LogTools.info("permission_debug","base showSingleCamera");
        showRationaleDialog(R.string.permission_dialog_title, request, R.string.permission_camera);
    }

    @OnPermissionDenied({Manifest.permission.CAMERA})
    public void CameraAudioDenied() {
        LogTools.info("permission_debug","base CameraAudioDenied");
        //if deny feedback fail
        reqFail();
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA})
    public void CameraNeverAsk() {
        LogTools.info("permission_debug","base CameraNeverAsk");
        askRationaleDialog(R.string.permission_dialog_context , R.string.permission_camera);
    }
    //LOCATION
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION})
    public void getSingleLocation() {
        LogTools.info("permission_debug","base getSingleLocation");
    }
    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION})
    void showSingleLocation(final PermissionRequest request) {
        LogTools.info("permission_debug","base showSingleLocation");
        showRationaleDialog(R.string.permission_dialog_title,request,R.string.permission_location);
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION})
    public void LocationDenied() {
        LogTools.info("permission_debug","base LocationDenied");
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION})
    public void LocationNeverAsk() {
        LogTools.info("permission_debug","base LocationNeverAsk");
        askRationaleDialog(R.string.permission_dialog_context , R.string.permission_location);
    }
    //EX STORAGE_phone
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE})
    public void getMultiStorage() {
        LogTools.info("permission_debug","base getMultiStorage");
        reqSuccess();
    }
    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE})
    void showMuStorage(final PermissionRequest request) {
        LogTools.info("permission_debug","base showMuStorage");
        showRationaleDialog(R.string.permission_dialog_title,request, R.string.permission_exstorage_phone);
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE})
    public void muStorageDenied() {
        LogTools.info("permission_debug","base muStorageDenied");
        reqFail();
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE})
    public void muStorageNeverAsk() {
        LogTools.info("permission_debug","base muStorageNeverAsk");
        askRationaleDialog(R.string.permission_dialog_context ,R.string.permission_exstorage_phone);
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Without this forwarding the generated dispatcher never sees the result, and none of the
        // grant, denial or never-ask-again methods run.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        BasePermissionActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
    //rationale dialog
    private void showRationaleDialog(@StringRes int titleId, final PermissionRequest request, @StringRes int permissionId){
        // The title resource is a format pattern whose placeholder receives the permission
        // description, e.g. the camera text for the camera group.
        String title = String.format(getString(titleId), getString(permissionId));
        ExitLoginDialog dialog=new ExitLoginDialog(this);
        dialog.setExitLoginCallback(new ExitLoginCallBack() {
            @Override
            public void exitLogin(int i, int i2) {
                // Button code 2 continues to the system prompt; any other code cancels, which
                // makes the dispatcher call that group's denied method.
                if(i==2) request.proceed();
                else request.cancel();
            }
        });
        dialog.showDialog(12, title);
    }
    //shown when the user denied and chose never ask again
    private void askRationaleDialog(@StringRes int titleId, @StringRes int permissionId){
        String title = String.format(getString(titleId), getString(permissionId));
        final NetWorkErrDialog mNetWorkErrDialog=new NetWorkErrDialog(this,getString(R.string.permission_dialog_set),title);
        mNetWorkErrDialog.setOkListenner(new RxOnFinishListenner<Boolean>() {
            @Override
            public void onFinish(Boolean b) {
                if(b){
                    mNetWorkErrDialog.dismiss();
                    settingPermissionActivity();
                }else {
                    mNetWorkErrDialog.dismiss();
                    reqFail();
                }
            }
        });
        mNetWorkErrDialog.show();
    }
    private void settingPermissionActivity() {
        // Targets this app's own package details page, where the user can toggle permissions; this
        // class does not handle the result for the request code.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent,4578);
    }
    //request success callback
    public void reqSuccess(){

    }
    //request fail callback
    public void reqFail(){

    }
}
