/*
 * LinearLayout base for composite views. Every constructor runs initialize, which inflates the
 * subclass's layout into this view, lets the subclass bind children in onInitializeView, then
 * creates a Handler that forwards each message to the overridable handleMessage. sendViewHandler
 * queues messages on that Handler, and the obtain* helpers read from the context's Resources.
 */
package com.mirobex.mqttsmart.mk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mirobex.mqttsmart.dialog.CustomProgressDialog;

public abstract class AbsBaseView extends LinearLayout {
    protected String TAG = this.getClass().getName();
    protected CustomProgressDialog cProgressDialog;
    private LayoutInflater mLayoutInflater;


    public AbsBaseView(Context context) {
        super(context);
        initialize();
    }

    public AbsBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AbsBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public void initialize() {
        mLayoutInflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the layout's root becomes a child of this LinearLayout.
        // getViewLayoutId and onInitializeView run during the superclass constructor, before
        // subclass field initializers have run.
        mLayoutInflater.inflate(getViewLayoutId(), this, true);
        onInitializeView();
        // The Handler is created after onInitializeView, so sendViewHandler calls made inside
        // onInitializeView find it null and are dropped.
        initViewHadler();
    }

    protected LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    protected String obtainStringValue(int resId) {
        return obtainResources().getString(resId);
    }

    protected Drawable obtainDrawable(int id) {
        return obtainResources().getDrawable(id);
    }

    protected String obtainStringValue(int resId, Object... formatArgs) {
        return obtainResources().getString(resId, formatArgs);
    }

    protected Resources obtainResources() {
        return getContext().getResources();
    }


    protected int obtainDimension(int resId) {
        // The pixel value is truncated toward zero, e.g. 12.7 becomes 12.
        return (int) obtainResources().getDimension(resId);
    }


    public abstract void onInitializeView();

    public abstract int getViewLayoutId();


    protected Handler viewHandler = null;

    public void sendViewHandler(Object o, int what) {
        if (viewHandler == null) return;
        Message msgs = viewHandler.obtainMessage();
        msgs.obj = o;
        msgs.what = what;
        msgs.sendToTarget();

    }

    public void sendViewHandler(int what) {
        if (viewHandler == null) return;
        viewHandler.sendEmptyMessage(what);
    }

    private void initViewHadler() {
        // A Handler built without a Looper binds to the Looper of the constructing thread, the
        // thread that creates this view.
        viewHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AbsBaseView.this.handleMessage(msg);
            }
        };
    }

    public void handleMessage(Message msg) {


    }


}
