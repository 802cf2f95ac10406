/*
 * Shows a server-error toast whose text formats the given result into the service_result_code_500
 * string. Formatting happens on the caller's thread and the toast is posted to the main thread, so
 * any thread may call it; nothing happens without an application context.
 */
package com.mirobex.mqttsmart.mk.utils;

import android.content.Context;

import com.mirobex.mqttsmart.BaseApplication;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.utils.ToastUtils;

public class LogToastTools {
    /**
     * 异步弹窗提示日志
     */
    public static void showServiceToast(final String result){
        Context mContext = BaseApplication.getContext();
        if(mContext == null){
            return;
        }
        final String  toastStrig = String.format(mContext.getString(R.string.service_result_code_500), result);
        ThreadPoolExecutorFactory.getMianThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(BaseApplication.getContext(), toastStrig);
            }
        });
    }
}
