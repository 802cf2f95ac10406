/*
 * Gives each screen a fixed start-up order and ties its presenter's view reference to the
 * activity's lifetime. The presenter is attached before setContentView, initData and setListenner
 * run, so those hooks can already call into it. onDestroy detaches it before the activity goes,
 * and from then on the presenter's getMvpView returns null.
 */
package com.mirobex.mqttsmart.mvp.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

/**
 * Base MVP screen: onCreate runs the hooks in order: presenter (attached to this screen as its view), content view,
 * data, listeners. Back goes to onKeyBack; the presenter is detached in onDestroy.
 */
public abstract class BaseMvpActivity<P extends BaseMvpPresenter<V>, V extends BaseMvpView> extends FragmentActivity {
    /**
     * Null when bindPresenter returns null; every use in this class checks for that.
     */
    protected P presenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = bindPresenter();
        if (presenter != null) presenter.attachMvpView((V) this);
        setContentView();
        initData();
        setListenner();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and super.onKeyDown is not called, so the default back handling
        // does not run; closing the screen is left to onKeyBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onKeyBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) presenter.detachMvpView();
        super.onDestroy();
    }

    public String getTexts(int resId) {
        return getString(resId);
    }

    public abstract void showMsg(String msg);

    public abstract P bindPresenter();

    public abstract void setContentView();

    public abstract void initData();

    public abstract void setListenner();

    public abstract void onKeyBack();
}
