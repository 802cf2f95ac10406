/*
 * Each permission group of BasePermissionFragmentActivity is driven through the runtime permission
 * flow here. A WithCheck method runs the target's granted method if every permission in its group
 * is held. If not, it hands a resumable PermissionRequest to the rationale method when the system
 * advises one, or else asks the system directly under the group's request code.
 * onRequestPermissionsResult maps that code back to its group and picks the granted,
 * never-ask-again or denied method. The PermissionRequest classes let a rationale dialog resume or
 * abandon a request later without holding the activity strongly.
 */
package com.mirobex.mqttsmart.permissions;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Holds only static constants and methods; the private constructor below blocks instances.
 */
final class BasePermissionFragmentActivityPermissionsDispatcher {

  /**
   * Request codes 7 to 11 each name one group in onRequestPermissionsResult, so they must stay
   * distinct. Each array is the exact set that is both checked and requested for its group.
   */
  private static final int REQUEST_GETSINGLEEXSTORAGE = 7;

  private static final String[] PERMISSION_GETSINGLEEXSTORAGE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_GETSINGLEPHONESTATE = 8;

  private static final String[] PERMISSION_GETSINGLEPHONESTATE = new String[]{"android.permission.READ_PHONE_STATE"};

  private static final int REQUEST_GETSINGLECAMERA = 9;

  private static final String[] PERMISSION_GETSINGLECAMERA = new String[]{"android.permission.CAMERA"};

  private static final int REQUEST_GETSINGLELOCATION = 10;

  /**
   * Fine and coarse location are requested together; getSingleLocation runs only when both are
   * held or both are granted.
   */
  private static final String[] PERMISSION_GETSINGLELOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION","android.permission.ACCESS_COARSE_LOCATION"};

  private static final int REQUEST_GETMULTI = 11;

  private static final String[] PERMISSION_GETMULTI = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE","android.permission.CAMERA"};

  private BasePermissionFragmentActivityPermissionsDispatcher() {
  }

  /**
   * There are three outcomes. If already held, getSingleExStorage runs at once. If the system
   * advises a rationale, showSingleExStorage gets a resumable request. Otherwise the system is
   * asked, and its answer comes back through onRequestPermissionsResult with code 7.
   */
  static void getSingleExStorageWithCheck(BasePermissionFragmentActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETSINGLEEXSTORAGE)) {
      target.getSingleExStorage();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLEEXSTORAGE)) {
        target.showSingleExStorage(new GetSingleExStoragePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLEEXSTORAGE, REQUEST_GETSINGLEEXSTORAGE);
      }
    }
  }

  /**
   * This deferred request is handed to the rationale dialog. proceed asks the system again with
   * the same code and array; cancel reports a plain denial.
   */
  private static final class GetSingleExStoragePermissionRequest implements PermissionRequest {
    /**
     * Held weakly so an open dialog does not keep the activity reachable. Once the reference is
     * cleared, both proceed and cancel return without doing anything.
     */
    private final WeakReference<BasePermissionFragmentActivity> weakTarget;

    private GetSingleExStoragePermissionRequest(BasePermissionFragmentActivity target) {
      this.weakTarget = new WeakReference<BasePermissionFragmentActivity>(target);
    }

    @Override
    public void proceed() {
      BasePermissionFragmentActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLEEXSTORAGE, REQUEST_GETSINGLEEXSTORAGE);
    }

    @Override
    public void cancel() {
      BasePermissionFragmentActivity target = weakTarget.get();
      if (target == null) return;
      target.ExStorageDenied();
    }
  }

  /**
   * Same three-way flow as storage, for phone state with code 8.
   */
  static void getSinglePhoneStateWithCheck(BasePermissionFragmentActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETSINGLEPHONESTATE)) {
      target.getSinglePhoneState();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLEPHONESTATE)) {
        target.showSinglePhoneState(new GetSinglePhoneStatePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLEPHONESTATE, REQUEST_GETSINGLEPHONESTATE);
      }
    }
  }

  /**
   * Same as the storage request, except cancel ends in PhoneStateDenied.
   */
  private static final class GetSinglePhoneStatePermissionRequest implements PermissionRequest {
    private final WeakReference<BasePermissionFragmentActivity> weakTarget;

    private GetSinglePhoneStatePermissionRequest(BasePermissionFragmentActivity target) {
      this.weakTarget = new WeakReference<BasePermissionFragmentActivity>(target);
    }

    @Override
    public void proceed() {
      BasePermissionFragmentActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLEPHONESTATE, REQUEST_GETSINGLEPHONESTATE);
    }

    @Override
    public void cancel() {
      BasePermissionFragmentActivity target = weakTarget.get();
      if (target == null) return;
      target.PhoneStateDenied();
    }
  }

  /**
   * Same three-way flow, for camera with code 9.
   */
  static void getSingleCameraWithCheck(BasePermissionFragmentActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETSINGLECAMERA)) {
      target.getSingleCamera();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLECAMERA)) {
        target.showSingleCamera(new GetSingleCameraPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLECAMERA, REQUEST_GETSINGLECAMERA);
      }
    }
  }

  private static final class GetSingleCameraPermissionRequest implements PermissionRequest {
    private final WeakReference<BasePermissionFragmentActivity> weakTarget;

    private GetSingleCameraPermissionRequest(BasePermissionFragmentActivity target) {
      this.weakTarget = new WeakReference<BasePermissionFragmentActivity>(target);
    }

    @Override
    public void proceed() {
      BasePermissionFragmentActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLECAMERA, REQUEST_GETSINGLECAMERA);
    }

    @Override
    public void cancel() {
      BasePermissionFragmentActivity target = weakTarget.get();
      if (target == null) return;
      target.CameraAudioDenied();
    }
  }

  /**
   * hasSelfPermissions needs both location permissions. With only coarse held, the flow still goes
   * to a rationale or a new request for both.
   */
  static void getSingleLocationWithCheck(BasePermissionFragmentActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETSINGLELOCATION)) {
      target.getSingleLocation();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLELOCATION)) {
        target.showSingleLocation(new GetSingleLocationPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLELOCATION, REQUEST_GETSINGLELOCATION);
      }
    }
  }

  private static final class GetSingleLocationPermissionRequest implements PermissionRequest {
    private final WeakReference<BasePermissionFragmentActivity> weakTarget;

    private GetSingleLocationPermissionRequest(BasePermissionFragmentActivity target) {
      this.weakTarget = new WeakReference<BasePermissionFragmentActivity>(target);
    }

    @Override
    public void proceed() {
      BasePermissionFragmentActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLELOCATION, REQUEST_GETSINGLELOCATION);
    }

    @Override
    public void cancel() {
      BasePermissionFragmentActivity target = weakTarget.get();
      if (target == null) return;
      target.LocationDenied();
    }
  }

  /**
   * Group for "custom_camera_mix", code 11. If, for example, the camera is held but storage is
   * not, the full three-permission array is still requested.
   */
  static void getMultiWithCheck(BasePermissionFragmentActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETMULTI)) {
      target.getMulti();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETMULTI)) {
        target.showRationale(new GetMultiPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GETMULTI, REQUEST_GETMULTI);
      }
    }
  }

  /**
   * cancel ends in multiDenied; proceed re-requests all three permissions under code 11.
   */
  private static final class GetMultiPermissionRequest implements PermissionRequest {
    private final WeakReference<BasePermissionFragmentActivity> weakTarget;

    private GetMultiPermissionRequest(BasePermissionFragmentActivity target) {
      this.weakTarget = new WeakReference<BasePermissionFragmentActivity>(target);
    }

    @Override
    public void proceed() {
      BasePermissionFragmentActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETMULTI, REQUEST_GETMULTI);
    }

    @Override
    public void cancel() {
      BasePermissionFragmentActivity target = weakTarget.get();
      if (target == null) return;
      target.multiDenied();
    }
  }

  /**
   * The permissions array is not needed, because each code fixes its own array. After a denial, a
   * false shouldShowRequestPermissionRationale is read as never-ask-again and routes to the
   * settings dialog. A true result routes to the plain denial method.
   */
  static void onRequestPermissionsResult(BasePermissionFragmentActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETSINGLEEXSTORAGE:
        // verifyPermissions passes only when every entry in grantResults is granted.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getSingleExStorage();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLEEXSTORAGE)) {
            target.ExStorageNeverAsk();
          } else {
            target.ExStorageDenied();
          }
        }
        break;
      case REQUEST_GETSINGLEPHONESTATE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getSinglePhoneState();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLEPHONESTATE)) {
            target.PhoneStateNeverAsk();
          } else {
            target.PhoneStateDenied();
          }
        }
        break;
      case REQUEST_GETSINGLECAMERA:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getSingleCamera();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLECAMERA)) {
            target.CameraNeverAsk();
          } else {
            target.CameraAudioDenied();
          }
        }
        break;
      case REQUEST_GETSINGLELOCATION:
        // For location, a grant of only one of the pair fails verifyPermissions and is handled as
        // a denial.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getSingleLocation();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLELOCATION)) {
            target.LocationNeverAsk();
          } else {
            target.LocationDenied();
          }
        }
        break;
      case REQUEST_GETMULTI:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getMulti();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETMULTI)) {
            target.multiNeverAsk();
          } else {
            target.multiDenied();
          }
        }
        break;
      // Any other request code is left alone, so other requests made by the same activity pass
      // through without effect.
      default:
        break;
    }
  }
}
