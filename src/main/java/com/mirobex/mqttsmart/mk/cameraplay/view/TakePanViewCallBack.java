/*
 * Receives user actions from the pan and tilt preset views and supplies preview image paths;
 * preset indexes are 1 to 5, while watch positions are zero-based.
 */
package com.mirobex.mqttsmart.mk.cameraplay.view;

public interface TakePanViewCallBack {
    void panVerticalCruise(boolean isChecked);

    void panHorizontalCruise(boolean isChecked);

    void panRresetCruise(boolean isChecked);

    String getPresetBitmapFilePath(int index);

    void panSetResetCruise(int index);

    void panDeletResetCruise(int i);

    void cancelDismiss();

    void setWatchPosition(int position);

    void privacy(boolean status);
}
