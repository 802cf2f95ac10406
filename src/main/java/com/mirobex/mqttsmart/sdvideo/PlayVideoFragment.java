/*
 * Shows TF-card playback frames in an ImageView. Each PPPManager frame is converted to RGB_565
 * pixels and copied into one bitmap, which is reused while the frame size stays the same. A tap is
 * forwarded to the host, which is cast to ITFPlayActivity, so only that activity can host this
 * fragment. The ImageView is created in onCreateView, so the display and visibility methods need
 * that to have run first.
 */
package com.mirobex.mqttsmart.sdvideo;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirobex.mqttsmart.activity.ITFPlayActivity;

import vstc2.nativecaller.PPPManager;

/** Shows the decoded TF-card frames (YUV 4:2:0) of the camera; a tap goes to the screen. */
public class PlayVideoFragment extends Fragment {
    private ImageView view;
    private Bitmap bitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new ImageView(getActivity());
        view.setOnClickListener(v -> ((ITFPlayActivity) getActivity()).onVideoViewTaped());
        return view;
    }

    public void displayVideoFrame(PPPManager.VideoFrame frame) {
        // A new bitmap is made only when the size changes. For example, a stream of 1280x720
        // frames reuses one bitmap, and a switch to 640x360 allocates a new one.
        if (bitmap == null || bitmap.getWidth() != frame.width || bitmap.getHeight() != frame.height) {
            bitmap = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.RGB_565);
        }
        // For RGB_565, copyPixelsFromBuffer needs at least width*height*2 bytes, e.g. 1,843,200
        // for 1280x720.
        bitmap.copyPixelsFromBuffer(PPPManager.shareInstance().getRgb565(frame));
        view.setImageBitmap(bitmap);
        view.invalidate();
    }

    /** Panorama (VR) frames are shown flat, like any other frame. */
    public void displayVrFrame(PPPManager.VideoFrame frame) {
        displayVideoFrame(frame);
    }

    public void setViewVisible(boolean visible, String did) {
        // The uid label is updated even when the view is being hidden.
        setCameraId(did);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The picture is labelled with the camera's uid. */
    public void setCameraId(String did) {
        view.setContentDescription(did);
    }
}
