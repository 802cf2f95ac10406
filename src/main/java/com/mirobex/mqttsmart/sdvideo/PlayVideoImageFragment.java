/*
 * Holds an ImageView for TF recordings that arrive as JPEG pictures. It starts hidden and is shown
 * or filled by the host. onCreateView must have run before the other methods, which use the view
 * it creates.
 */
package com.mirobex.mqttsmart.sdvideo;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;


/** Shows TF-card recordings that come as JPEG pictures. */
public class PlayVideoImageFragment extends Fragment {
    private ImageView view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new ImageView(getActivity());
        // Stays hidden until setViewVisible(true), so nothing shows before the first picture is
        // wanted.
        view.setVisibility(View.GONE);
        return view;
    }

    public void setViewVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void displayVideoBitmap(Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }
}
