/*
 * Butter Knife binder for RegisterActivity. bind looks up each view of the registration layout
 * from the source, casts it and stores it in a field of the target. It also hangs a debouncing
 * click listener on seven views, and every one of them forwards to the single
 * target.onClick(View). unbind sets all 21 stored fields back to null. Because views are looked up
 * from the source, bind must run after the layout is set, and unbind should run only once the
 * views are no longer needed.
 */
package com.dravevel.android.ganzicoupon;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a view absent from the layout fails the whole bind; the
   * description string names the field or method in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The lookup result is kept in the shared local view so a listener can be attached after the
    // cast.
    view = finder.findRequiredView(source, R.id.iv_register_back, "field 'ivRegisterBack' and method 'onClick'");
    target.ivRegisterBack = (ImageView) finder.castView(view, R.id.iv_register_back, "field 'ivRegisterBack'");
    // DebouncingOnClickListener drops further clicks until its posted re-enable runs, so a quick
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The clicked view is passed on, so the one onClick can tell the seven sources apart by
        // id.
        target.onClick(p0);
      }
    });
    // The two radio buttons and their group are stored separately, with no listeners attached
    // here.
    view = finder.findRequiredView(source, R.id.rbtn_register_hotel, "field 'rbtnRegisterHotel'");
    target.rbtnRegisterHotel = (RadioButton) finder.castView(view, R.id.rbtn_register_hotel, "field 'rbtnRegisterHotel'");
    view = finder.findRequiredView(source, R.id.rbtn_register_family, "field 'rbtnRegisterFamily'");
    target.rbtnRegisterFamily = (RadioButton) finder.castView(view, R.id.rbtn_register_family, "field 'rbtnRegisterFamily'");
    view = finder.findRequiredView(source, R.id.rg_register_type, "field 'rgRegisterType'");
    target.rgRegisterType = (RadioGroup) finder.castView(view, R.id.rg_register_type, "field 'rgRegisterType'");
    view = finder.findRequiredView(source, R.id.et_register_name, "field 'etRegisterName'");
    target.etRegisterName = (EditText) finder.castView(view, R.id.et_register_name, "field 'etRegisterName'");
    view = finder.findRequiredView(source, R.id.et_register_code, "field 'etRegisterCode'");
    target.etRegisterCode = (EditText) finder.castView(view, R.id.et_register_code, "field 'etRegisterCode'");
    view = finder.findRequiredView(source, R.id.et_register_range, "field 'etRegisterRange'");
    target.etRegisterRange = (EditText) finder.castView(view, R.id.et_register_range, "field 'etRegisterRange'");
    view = finder.findRequiredView(source, R.id.et_register_person, "field 'etRegisterPerson'");
    target.etRegisterPerson = (EditText) finder.castView(view, R.id.et_register_person, "field 'etRegisterPerson'");
    view = finder.findRequiredView(source, R.id.et_register_phone, "field 'etRegisterPhone'");
    target.etRegisterPhone = (EditText) finder.castView(view, R.id.et_register_phone, "field 'etRegisterPhone'");
    // The field names here differ from the view ids; each pairing is fixed by this binder, not by
    // the names.
    view = finder.findRequiredView(source, R.id.et_jingqu_person, "field 'etMangerPerson'");
    target.etMangerPerson = (EditText) finder.castView(view, R.id.et_jingqu_person, "field 'etMangerPerson'");
    view = finder.findRequiredView(source, R.id.et_jignli_phone, "field 'etMangerPhone'");
    target.etMangerPhone = (EditText) finder.castView(view, R.id.et_jignli_phone, "field 'etMangerPhone'");
    // Province, area and city share the same onClick path as the buttons.
    view = finder.findRequiredView(source, R.id.tv_register_province, "field 'tvRegisterProvince' and method 'onClick'");
    target.tvRegisterProvince = (TextView) finder.castView(view, R.id.tv_register_province, "field 'tvRegisterProvince'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_register_area, "field 'tvRegisterArea' and method 'onClick'");
    target.tvRegisterArea = (TextView) finder.castView(view, R.id.tv_register_area, "field 'tvRegisterArea'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onClick'");
    target.btnRegister = (Button) finder.castView(view, R.id.btn_register, "field 'btnRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The root layout is stored only as a field, with no click handling.
    view = finder.findRequiredView(source, R.id.activity_register, "field 'activityRegister'");
    target.activityRegister = (LinearLayout) finder.castView(view, R.id.activity_register, "field 'activityRegister'");
    view = finder.findRequiredView(source, R.id.et_register_pwd, "field 'etRegisterPwd'");
    target.etRegisterPwd = (EditText) finder.castView(view, R.id.et_register_pwd, "field 'etRegisterPwd'");
    view = finder.findRequiredView(source, R.id.et_register_email, "field 'etRegisterEmail'");
    target.etRegisterEmail = (EditText) finder.castView(view, R.id.et_register_email, "field 'etRegisterEmail'");
    view = finder.findRequiredView(source, R.id.et_register_repwd, "field 'etRegisterRepwd'");
    target.etRegisterRepwd = (EditText) finder.castView(view, R.id.et_register_repwd, "field 'etRegisterRepwd'");
    view = finder.findRequiredView(source, R.id.et_register_addr, "field 'etRegisterAddr'");
    target.etRegisterAddr = (EditText) finder.castView(view, R.id.et_register_addr, "field 'etRegisterAddr'");
    // The image view is both stored and clickable, like the back arrow.
    view = finder.findRequiredView(source, R.id.img_register_zhiz, "field 'mImg1' and method 'onClick'");
    target.mImg1 = (ImageView) finder.castView(view, R.id.img_register_zhiz, "field 'mImg1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The cancel text is stored in mTvCancle and also forwards clicks.
    view = finder.findRequiredView(source, R.id.cancle_yy, "field 'mTvCancle' and method 'onClick'");
    target.mTvCancle = (TextView) finder.castView(view, R.id.cancle_yy, "field 'mTvCancle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The city view gets only a click listener and no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.tv_register_city, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only field references are cleared; the listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.ivRegisterBack = null;
    target.rbtnRegisterHotel = null;
    target.rbtnRegisterFamily = null;
    target.rgRegisterType = null;
    target.etRegisterName = null;
    target.etRegisterCode = null;
    target.etRegisterRange = null;
    target.etRegisterPerson = null;
    target.etRegisterPhone = null;
    target.etMangerPerson = null;
    target.etMangerPhone = null;
    target.tvRegisterProvince = null;
    target.tvRegisterArea = null;
    target.btnRegister = null;
    target.activityRegister = null;
    target.etRegisterPwd = null;
    target.etRegisterEmail = null;
    target.etRegisterRepwd = null;
    target.etRegisterAddr = null;
    target.mImg1 = null;
    // All 21 fields assigned in bind are nulled here, so a field added to bind needs a matching
    // line in this method.
    target.mTvCancle = null;
  }
}
