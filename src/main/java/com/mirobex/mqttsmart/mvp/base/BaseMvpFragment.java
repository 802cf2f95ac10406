/*
 * Sets up each fragment in a fixed order and keeps its presenter attached only while the fragment
 * has a view. The view is inflated before the presenter is bound, so setContentView(inflater)
 * cannot use the presenter; initData and setListenner run after it is attached. onResume forwards
 * to onFragmentRusume, and switchContent swaps the fragments shown in one container.
 */
package com.mirobex.mqttsmart.mvp.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base MVP fragment: onCreateView runs the hooks in order: content view, presenter (attached to this fragment as
 * its view), data, listeners. The presenter is detached when the view goes.
 */
public abstract class BaseMvpFragment<P extends BaseMvpPresenter<V>, V extends BaseMvpView> extends Fragment {
    protected P presenter;

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = setContentView(inflater);
        presenter = bindPresenter();
        if (presenter != null) presenter.attachMvpView((V) this);
        initData();
        setListenner();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentRusume();
    }

    @Override
    public void onDestroyView() {
        // Detaching with the view, not in onDestroy, pairs with onCreateView: a fragment whose
        // view is rebuilt attaches again there.
        if (presenter != null) presenter.detachMvpView();
        super.onDestroyView();
    }

    /** Shows {@code to} in the container, hiding {@code from}; adds {@code to} the first time. Returns {@code to}. */
    public Fragment switchContent(FragmentManager fm, Fragment from, Fragment to, int containerId) {
        if (from == to) return to;
        FragmentTransaction ft = fm.beginTransaction();
        if (from != null) ft.hide(from);
        // Hide and show keep the hidden fragment's view and state alive, so switching back does
        // not rebuild it; only the first visit adds it.
        if (to.isAdded()) ft.show(to);
        else ft.add(containerId, to);
        // The commit is allowed after state is saved, so this switch can be lost if the activity
        // is later recreated.
        ft.commitAllowingStateLoss();
        return to;
    }

    public abstract View setContentView(LayoutInflater inflater);

    public abstract P bindPresenter();

    public abstract void initData();

    public abstract void setListenner();

    public abstract void onFragmentRusume();

    public abstract void onKeyBack();
}
