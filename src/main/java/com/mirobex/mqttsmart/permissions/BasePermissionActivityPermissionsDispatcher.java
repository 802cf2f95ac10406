/*
 * For each permission group of BasePermissionActivity, decides whether to run its action at once,
 * show its rationale, or ask the system, and maps the system's answer back to that group's
 * callbacks. The activity must forward its onRequestPermissionsResult here for a system request to
 * finish. Rationale prompts get a request object that holds the activity weakly: proceed asks the
 * system again, cancel reports a denial.
 */
package com.mirobex.mqttsmart.permissions;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Routes between BasePermissionActivity and the platform request API, as the annotation processor
 * would generate it: each permission group has a fixed permission array and its own request code.
 */
final class BasePermissionActivityPermissionsDispatcher {
  /**
   * Codes 0 to 6 must stay distinct: onRequestPermissionsResult tells the groups apart only by
   * this number, and any other code falls to default and is ignored.
   */
  private static final int REQUEST_GETSINGLEEXSTORAGE = 0;

  /**
   * The same array drives the check, the rationale test, the request and the result check, so
   * changing it changes all four together.
   */
  private static final String[] PERMISSION_GETSINGLEEXSTORAGE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
  private static final int REQUEST_GETSINGLEPHONESTATE = 1;

  /**
   * Phone state alone; GETMULTISTORAGE asks for it too, so granting that group also satisfies this
   * check.
   */
  private static final String[] PERMISSION_GETSINGLEPHONESTATE = new String[]{"android.permission.READ_PHONE_STATE"};
  private static final int REQUEST_GETSINGLECALLPHONE = 2;

  private static final String[] PERMISSION_GETSINGLECALLPHONE = new String[]{"android.permission.CALL_PHONE"};
  private static final int REQUEST_GETSINGLERECORDAUDIO = 3;

  private static final String[] PERMISSION_GETSINGLERECORDAUDIO = new String[]{"android.permission.RECORD_AUDIO"};
  private static final int REQUEST_GETSINGLECAMERA = 4;

  private static final String[] PERMISSION_GETSINGLECAMERA = new String[]{"android.permission.CAMERA"};
  private static final int REQUEST_GETSINGLELOCATION = 5;

  /**
   * Both location permissions must be held for the check to pass and both granted for
   * getSingleLocation to run; one granted alone ends in a denied or never-ask callback.
   */
  private static final String[] PERMISSION_GETSINGLELOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION","android.permission.ACCESS_COARSE_LOCATION"};
  private static final int REQUEST_GETMULTISTORAGE = 6;

  /**
   * Three permissions, phone state among them; verifyPermissions needs every result granted, so
   * denying any one of the three blocks getMultiStorage.
   */
  private static final String[] PERMISSION_GETMULTISTORAGE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE","android.permission.READ_PHONE_STATE"};
  /**
   * Holds only static members and is never instantiated.
   */
  private BasePermissionActivityPermissionsDispatcher() {
  }

  /**
   * Three outcomes: all held runs getSingleExStorage at once; after an earlier plain denial the
   * rationale is due, so the activity's prompt gets a request object; otherwise the system dialog
   * opens and the answer arrives later in onRequestPermissionsResult with code 0.
   */
  static void getSingleExStorageWithCheck(BasePermissionActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETSINGLEEXSTORAGE)) {
      target.getSingleExStorage();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLEEXSTORAGE)) {
        target.showSingleExStorage(new GetSingleExStoragePermissionRequest(target));
      } else {
        // This branch covers the first ask and also never-ask, where the system answers at once
        // with a denial that the result handler turns into ExStorageNeverAsk.
        ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLEEXSTORAGE, REQUEST_GETSINGLEEXSTORAGE);
      }
    }
  }

  /**
   * Lets the rationale prompt resume or drop the request: proceed repeats the system request,
   * cancel reports a denial.
   */
  private static final class GetSingleExStoragePermissionRequest implements PermissionRequest {
    /**
     * Weak, so a prompt left open does not keep a finished activity in memory.
     */
    private final WeakReference<BasePermissionActivity> weakTarget;

    private GetSingleExStoragePermissionRequest(BasePermissionActivity target) {
      this.weakTarget = new WeakReference<BasePermissionActivity>(target);
    }

    @Override
    public void proceed() {
      BasePermissionActivity target = weakTarget.get();
      // If the activity has been collected, the choice is dropped silently.
      if (target == null) return;
      // Same code as the direct request, so the answer lands in the same case.
      ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLEEXSTORAGE, REQUEST_GETSINGLEEXSTORAGE);
    }

    @Override
    public void cancel() {
      BasePermissionActivity target = weakTarget.get();
      if (target == null) return;
      // Cancelling counts as a plain denial, never as never-ask.
      target.ExStorageDenied();
    }
  }

  /**
   * Same three-way flow for phone state, with code 1 and the rationale shown through
   * showSinglePhoneState.
   */
  static void getSinglePhoneStateWithCheck(BasePermissionActivity target) {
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

  private static final class GetSinglePhoneStatePermissionRequest implements PermissionRequest {
    private final WeakReference<BasePermissionActivity> weakTarget;

    private GetSinglePhoneStatePermissionRequest(BasePermissionActivity target) {
      this.weakTarget = new WeakReference<BasePermissionActivity>(target);
    }

    @Override
    public void proceed() {
      BasePermissionActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLEPHONESTATE, REQUEST_GETSINGLEPHONESTATE);
    }

    @Override
    public void cancel() {
      BasePermissionActivity target = weakTarget.get();
      if (target == null) return;
      target.PhoneStateDenied();
    }
  }

  /**
   * Calling rights use code 2; when already held, getSingleCallPhone runs synchronously inside
   * this call.
   */
  static void getSingleCallPhoneWithCheck(BasePermissionActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETSINGLECALLPHONE)) {
      target.getSingleCallPhone();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLECALLPHONE)) {
        target.showSingleCallPhone(new GetSingleCallPhonePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLECALLPHONE, REQUEST_GETSINGLECALLPHONE);
      }
    }
  }

  private static final class GetSingleCallPhonePermissionRequest implements PermissionRequest {
    private final WeakReference<BasePermissionActivity> weakTarget;

    private GetSingleCallPhonePermissionRequest(BasePermissionActivity target) {
      this.weakTarget = new WeakReference<BasePermissionActivity>(target);
    }

    @Override
    public void proceed() {
      BasePermissionActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLECALLPHONE, REQUEST_GETSINGLECALLPHONE);
    }

    @Override
    public void cancel() {
      BasePermissionActivity target = weakTarget.get();
      if (target == null) return;
      target.CallPhoneDenied();
    }
  }

  /**
   * Microphone check with code 3; as in every group here, the rationale path opens no system
   * dialog until proceed is called.
   */
  static void getSingleRecordAudioWithCheck(BasePermissionActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETSINGLERECORDAUDIO)) {
      target.getSingleRecordAudio();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLERECORDAUDIO)) {
        target.showSingleRecordAudio(new GetSingleRecordAudioPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLERECORDAUDIO, REQUEST_GETSINGLERECORDAUDIO);
      }
    }
  }

  private static final class GetSingleRecordAudioPermissionRequest implements PermissionRequest {
    private final WeakReference<BasePermissionActivity> weakTarget;

    private GetSingleRecordAudioPermissionRequest(BasePermissionActivity target) {
      this.weakTarget = new WeakReference<BasePermissionActivity>(target);
    }

    @Override
    public void proceed() {
      BasePermissionActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLERECORDAUDIO, REQUEST_GETSINGLERECORDAUDIO);
    }

    @Override
    public void cancel() {
      BasePermissionActivity target = weakTarget.get();
      if (target == null) return;
      target.RecordAudioDenied();
    }
  }

  /**
   * Camera group, code 4, with its rationale shown through showSingleCamera.
   */
  static void getSingleCameraWithCheck(BasePermissionActivity target) {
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
    private final WeakReference<BasePermissionActivity> weakTarget;

    private GetSingleCameraPermissionRequest(BasePermissionActivity target) {
      this.weakTarget = new WeakReference<BasePermissionActivity>(target);
    }

    @Override
    public void proceed() {
      BasePermissionActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLECAMERA, REQUEST_GETSINGLECAMERA);
    }

    @Override
    public void cancel() {
      BasePermissionActivity target = weakTarget.get();
      if (target == null) return;
      // A cancelled camera prompt goes to CameraAudioDenied, the same method the result handler
      // calls on a camera denial.
      target.CameraAudioDenied();
    }
  }

  /**
   * Location, code 5: hasSelfPermissions passes only when fine and coarse are both held.
   */
  static void getSingleLocationWithCheck(BasePermissionActivity target) {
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
    private final WeakReference<BasePermissionActivity> weakTarget;

    private GetSingleLocationPermissionRequest(BasePermissionActivity target) {
      this.weakTarget = new WeakReference<BasePermissionActivity>(target);
    }

    @Override
    public void proceed() {
      BasePermissionActivity target = weakTarget.get();
      if (target == null) return;
      // The location rationale re-requests both permissions together.
      ActivityCompat.requestPermissions(target, PERMISSION_GETSINGLELOCATION, REQUEST_GETSINGLELOCATION);
    }

    @Override
    public void cancel() {
      BasePermissionActivity target = weakTarget.get();
      if (target == null) return;
      target.LocationDenied();
    }
  }

  /**
   * Multi-storage, code 6: its prompt method is showMuStorage and its callbacks carry the mu
   * prefix.
   */
  static void getMultiStorageWithCheck(BasePermissionActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETMULTISTORAGE)) {
      target.getMultiStorage();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETMULTISTORAGE)) {
        target.showMuStorage(new GetMultiStoragePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GETMULTISTORAGE, REQUEST_GETMULTISTORAGE);
      }
    }
  }

  private static final class GetMultiStoragePermissionRequest implements PermissionRequest {
    private final WeakReference<BasePermissionActivity> weakTarget;

    private GetMultiStoragePermissionRequest(BasePermissionActivity target) {
      this.weakTarget = new WeakReference<BasePermissionActivity>(target);
    }

    @Override
    public void proceed() {
      BasePermissionActivity target = weakTarget.get();
      if (target == null) return;
      // Re-requests all three permissions, including any already granted.
      ActivityCompat.requestPermissions(target, PERMISSION_GETMULTISTORAGE, REQUEST_GETMULTISTORAGE);
    }

    @Override
    public void cancel() {
      BasePermissionActivity target = weakTarget.get();
      if (target == null) return;
      target.muStorageDenied();
    }
  }

  /**
   * Maps each code to its group. A result counts as granted only when verifyPermissions accepts
   * every entry of grantResults; a denial then splits on whether the system would still show a
   * rationale.
   */
  static void onRequestPermissionsResult(BasePermissionActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_GETSINGLEEXSTORAGE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getSingleExStorage();
        } else {
          // After a denial, a false rationale check means the system will no longer show its
          // dialog for this group, so the never-ask callback runs instead of the denied one.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLEEXSTORAGE)) {
            target.ExStorageNeverAsk();
          } else {
            target.ExStorageDenied();
          }
        }
        break;
      case REQUEST_GETSINGLEPHONESTATE:
        // Phone state, code 1, split the same way into granted, never-ask and denied.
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
      case REQUEST_GETSINGLECALLPHONE:
        // Calling, code 2: getSingleCallPhone runs from here when the dialog grants it, or
        // straight from the check when already held.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getSingleCallPhone();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLECALLPHONE)) {
            target.CallPhoneNeverAsk();
          } else {
            target.CallPhoneDenied();
          }
        }
        break;
      case REQUEST_GETSINGLERECORDAUDIO:
        // Microphone, code 3: a grant runs getSingleRecordAudio, the same method the check calls
        // when the permission is already held.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getSingleRecordAudio();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETSINGLERECORDAUDIO)) {
            target.RecordAudioNeverAsk();
          } else {
            target.RecordAudioDenied();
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
        // Location, code 5: both permissions must come back granted, and one of two counts as a
        // denial.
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
      case REQUEST_GETMULTISTORAGE:
        // Granted only when the storage and phone-state results all come back granted.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.getMultiStorage();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETMULTISTORAGE)) {
            target.muStorageNeverAsk();
          } else {
            target.muStorageDenied();
          }
        }
        break;
      // Codes from the activity's other requests fall through untouched.
      default:
        break;
    }
  }
}
