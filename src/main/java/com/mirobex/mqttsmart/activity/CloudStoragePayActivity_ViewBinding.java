/*
 * Binds the views of a cloud-storage payment layout to fields of the activity, and later releases
 * them. The constructor looks up each view by resource id with Butter Knife's Utils helpers. These
 * throw with the given description if a view is missing or has the wrong type. Three clickable
 * views also get listeners and are kept in this object's own fields, so unbind can detach them
 * after clearing the activity's fields. The constructor must run before unbind, and unbind works
 * only once.
 */
package com.mirobex.mqttsmart.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.widgets.waterwave_progress.DynamicWave;

public class CloudStoragePayActivity_ViewBinding<T extends CloudStoragePayActivity> implements Unbinder {
  /**
   * Stays set until unbind nulls it; a null target means the bindings are already cleared.
   */
  protected T target;
  
  /**
   * Kept apart from target.ivPayBack because unbind nulls the activity's field first but still
   * needs this view to remove its listener; the same holds for the next two fields.
   */
  private View ivPayBackView;
  
  private View btnTopayView;
  
  private View tvTermsView;

  @UiThread
  public CloudStoragePayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.wvPurchase = Utils.findRequiredViewAsType(source, R.id.wv_purchase, "field 'wvPurchase'", DynamicWave.class);
    // Finding the view and casting it in two steps lets the same View instance be stored in the
    // activity, stored here and given a listener.
    view = Utils.findRequiredView(source, R.id.iv_pay_back, "field 'ivPayBack' and method 'onViewClicked'");
    target.ivPayBack = Utils.castView(view, R.id.iv_pay_back, "field 'ivPayBack'", ImageView.class);
    ivPayBackView = view;
    // All three listeners pass the clicked view to the same onViewClicked, so the activity has to
    // tell the back icon, pay button and terms text apart by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.purchaseTitle = Utils.findRequiredViewAsType(source, R.id.purchase_title, "field 'purchaseTitle'", RelativeLayout.class);
    target.tvPayType = Utils.findRequiredViewAsType(source, R.id.tv_pay_type, "field 'tvPayType'", TextView.class);
    target.tvPayFee = Utils.findRequiredViewAsType(source, R.id.tv_pay_fee, "field 'tvPayFee'", TextView.class);
    target.tvPayTime = Utils.findRequiredViewAsType(source, R.id.tv_pay_time, "field 'tvPayTime'", TextView.class);
    target.textView7 = Utils.findRequiredViewAsType(source, R.id.textView7, "field 'textView7'", TextView.class);
    target.ivPayway1 = Utils.findRequiredViewAsType(source, R.id.iv_payway1, "field 'ivPayway1'", ImageView.class);
    target.rbPayAli = Utils.findRequiredViewAsType(source, R.id.rb_pay_ali, "field 'rbPayAli'", RadioButton.class);
    target.ivPayway2 = Utils.findRequiredViewAsType(source, R.id.iv_payway2, "field 'ivPayway2'", ImageView.class);
    target.rbPayWeixin = Utils.findRequiredViewAsType(source, R.id.rb_pay_weixin, "field 'rbPayWeixin'", RadioButton.class);
    target.ivPayway3 = Utils.findRequiredViewAsType(source, R.id.iv_payway3, "field 'ivPayway3'", ImageView.class);
    target.rbPayApple = Utils.findRequiredViewAsType(source, R.id.rb_pay_apple, "field 'rbPayApple'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.btn_topay, "field 'btnTopay' and method 'onViewClicked'");
    target.btnTopay = Utils.castView(view, R.id.btn_topay, "field 'btnTopay'", Button.class);
    btnTopayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_terms, "field 'tvTerms' and method 'onViewClicked'");
    target.tvTerms = Utils.castView(view, R.id.tv_terms, "field 'tvTerms'", TextView.class);
    tvTermsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlPaylayout1 = Utils.findRequiredViewAsType(source, R.id.rl_paylayout1, "field 'rlPaylayout1'", RelativeLayout.class);
    target.rlPaylayout2 = Utils.findRequiredViewAsType(source, R.id.rl_paylayout2, "field 'rlPaylayout2'", RelativeLayout.class);
    target.rlPaylayout3 = Utils.findRequiredViewAsType(source, R.id.rl_paylayout3, "field 'rlPaylayout3'", RelativeLayout.class);
    target.tvMoneySign = Utils.findRequiredViewAsType(source, R.id.tv_money_sign, "field 'tvMoneySign'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.wvPurchase = null;
    target.ivPayBack = null;
    target.purchaseTitle = null;
    target.tvPayType = null;
    target.tvPayFee = null;
    target.tvPayTime = null;
    target.textView7 = null;
    target.ivPayway1 = null;
    target.rbPayAli = null;
    target.ivPayway2 = null;
    target.rbPayWeixin = null;
    target.ivPayway3 = null;
    target.rbPayApple = null;
    target.btnTopay = null;
    target.tvTerms = null;
    target.rlPaylayout1 = null;
    target.rlPaylayout2 = null;
    target.rlPaylayout3 = null;
    target.tvMoneySign = null;

    // Removing the listeners drops the anonymous listeners' reference to the activity, so the
    // views no longer reach it after unbind.
    ivPayBackView.setOnClickListener(null);
    ivPayBackView = null;
    btnTopayView.setOnClickListener(null);
    btnTopayView = null;
    tvTermsView.setOnClickListener(null);
    tvTermsView = null;

    // Cleared last, so the null check above marks bindings as released only once every field and
    // listener has been reset.
    this.target = null;
  }
}
