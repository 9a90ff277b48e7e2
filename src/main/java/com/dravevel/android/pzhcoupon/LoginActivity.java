/*
 * Login screen that checks that both fields are filled, hashes the password when needed, and sends
 * it with RequestData.commitLogin. When the request returns, it saves the credentials in SpFile,
 * opens the scan screen and closes itself.
 */
package com.dravevel.android.pzhcoupon;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dravevel.android.pzhcoupon.common.HelpMaps;
import com.dravevel.android.pzhcoupon.common.RequestData;
import com.dtr.zxing.activity.CaptureActivity1;

import z.com.basic.MD5Encrypt;
import z.com.basic.SpFile;
import z.com.basic.StringHelper;
import z.com.basic.ZAnimation;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.PhoneUtils;

public class LoginActivity extends BaseActivity {
	private EditText etName, etPassword;
	private String strName, strPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PhoneUtils.InitApplication(R.drawable.logo, R.drawable.logo,
				Color.parseColor("#66c665"), 0);
		setContentView(R.layout.login_activity);
		initView();
		HelpMaps.setlntlat("", null);
	}

	private void initView() {
		etName = (EditText) findViewById(R.id.et_login_name);
		etPassword = (EditText) findViewById(R.id.et_login_password);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			strName = etName.getText().toString().trim();
			strPassword = etPassword.getText().toString().trim();
			// Missing input shakes the name field if the name is empty, and otherwise the password
			// field.
			if (!StringHelper.isEmpty(strPassword)
					&& !StringHelper.isEmpty(strName)) {
				if (!strPassword.equals(SpFile.getString("userPassword"))) {// 记住的密码已是MD5，原样发送
					strPassword = MD5Encrypt.MD5LowerEncode(strPassword);
				}
				// On a returned result it clears isFirst and stores the name and the sent
				// password, so a later login with the stored value skips the second hash.
				RequestData.commitLogin(strName, strPassword,
						new RequestData.RequestInterface() {

							@Override
							public void returnFailer(int codeId) {
							}

							@Override
							public void returnData(String result) {
								SpFile.putBoolean("isFirst", false);
								SpFile.putString("userName", strName);
								SpFile.putString("userPassword", strPassword);// 只记住MD5，不存明文
								PhoneUtils.hrefActivity(LoginActivity.this,
										new CaptureActivity1(), 0);
								finish();
							}
						});
			} else {
				ZAnimation.setShakeAnima(StringHelper.isEmpty(strName) ? etName
						: etPassword);
			}

			break;
		}
	}
}
