/*
 * Shows a privacy-policy dialog once per app version name and records acceptance in shared
 * preferences. privacyCheck compares the stored version string with the current version name and
 * calls showPrivacyPolicy when nothing is stored or the two differ. Accepting stores the current
 * version name, and declining ends the process. One shared instance holds the dialog and the
 * context it was built for, and dismiss closes that dialog if it is showing.
 */
package com.mirobex.mqttsmart.permissions.console;

import android.content.Context;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.permissions.utils.PrivacyDialog;
import com.mirobex.mqttsmart.rx.RxOnFinishListenner;
import com.mirobex.mqttsmart.utils.AppUtils;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;

public class PrivacyManager {
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile PrivacyManager instance;
    private PrivacyDialog mPrivacyDialog;
    private Context mDialogContext;

    public static String VERSION_CHECK = "privacy_check";

    private PrivacyManager() {
    }

    public static PrivacyManager getInstance() {
        if (instance == null) {
            synchronized (PrivacyManager.class) {
                if (instance == null) {
                    instance = new PrivacyManager();
                }
            }
        }
        return instance;
    }


    public void showPrivacyPolicy(Context mContext) {
        // The dialog is built for the context passed in; later calls with the same context reuse it
        // and only replace the listener.
        if (mPrivacyDialog == null || mDialogContext != mContext) {
            mPrivacyDialog = new PrivacyDialog(mContext);
            mDialogContext = mContext;
        }
        mPrivacyDialog.setOkListenner(new RxOnFinishListenner<Boolean>() {

            @Override
            public void onFinish(Boolean aBoolean) {
                if (aBoolean) {
                    // Storing the current version name makes privacyCheck skip the dialog until
                    // the app's version name changes.
                    MySharedPreferenceUtil.putString(mContext, VERSION_CHECK, AppUtils.getVersionName(mContext));
                } else {
                    System.exit(0);
                }
            }
        });
        mPrivacyDialog.show();

    }

    public void privacyCheck(Context context) {
        // The check runs only when both policy text resources are non-empty; otherwise no dialog
        // is ever shown.
        if (!context.getResources().getString(R.string.privacy_policy_content_eye4).equals("") && !context.getResources().getString(R.string.privacy_policy_content).equals("")) {
            String version_check = MySharedPreferenceUtil.getString(context, VERSION_CHECK, "");
            if (version_check.equals("")) {
                //没有选择 弹出隐私协议
                showPrivacyPolicy(context);
            } else if (!version_check.equals(AppUtils.getVersionName(context))) {
                //版本更新 需要重新提示
                showPrivacyPolicy(context);
            }
        }
    }

    public void dismiss() {
        if (mPrivacyDialog != null && mPrivacyDialog.isShowing()) {
            mPrivacyDialog.dismiss();
        }
    }
    public interface OnFinishListenner<T> {
        void onFinish(T t);
    }

}
