/*
 * Form for changing the app password, with old, new and confirm fields. Three text watchers keep a
 * flag per field and enable the ok button only when all three are non-empty, and cap each field at
 * 10 characters. Pressing ok re-checks the fields and that new equals confirm, then savePass posts
 * the new and old passwords with a stored mobile number. A success code of 0 closes the screen;
 * any other code, or a failure, is shown as a toast.
 */
package com.mm.ict.activity;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mm.ict.R;
import com.mm.ict.common.URLManager;
import com.mm.ict.manager.CallBack;
import com.mm.ict.manager.RequestManager;
import com.mm.ict.utils.AndroidUtils;
import com.mm.ict.utils.JsonUtils;
import com.mm.ict.utils.PreferencesUtils;
import com.mm.ict.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class ModifyPassActivity extends BaseActivityFit implements View.OnClickListener {
	/**
	 * Visibility state shared by both eye icons; false means the passwords are masked.
	 */
	boolean dis = false;

	EditText newPass, confirmPass, oldPass;

	Button ok;

	ImageView threeH, twoH;

	/**
	 * oneFlag tracks oldPass, twoFlag newPass, threeFlag confirmPass; each is true while its field
	 * is non-empty.
	 */
	boolean oneFlag = false, twoFlag = false, threeFlag = false;

	@Override
	protected void afterViews() {
		setTitle("设置密码");
		ok.setOnClickListener(this);
		newPass.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					twoFlag = false;
				} else {
					twoFlag = true;
				}
				// Each watcher repeats this check, so the button state reflects all three fields
				// after any single edit.
				if (oneFlag && twoFlag && threeFlag) {
					ok.setEnabled(true);
					ok.setBackgroundResource(R.mipmap.btn_enable);
				} else {
					ok.setEnabled(false);
					ok.setBackgroundResource(R.mipmap.btn_disable);
				}
				// setText re-enters this callback with 10 characters, which recomputes the flag
				// but skips truncation. Pasting 12 characters keeps the first 10, moves the cursor
				// to position 10 and shows the toast.
				if (s.length() > 10) {
					newPass.setText(s.toString().substring(0, 10));
					newPass.setSelection(10);
					ToastUtils.showShortToast(context, "输入最长10位");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		oldPass.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					oneFlag = false;
				} else {
					oneFlag = true;
				}
				if (oneFlag && twoFlag && threeFlag) {
					ok.setEnabled(true);
					ok.setBackgroundResource(R.mipmap.btn_enable);
				} else {
					ok.setEnabled(false);
					ok.setBackgroundResource(R.mipmap.btn_disable);
				}
				if (s.length() > 10) {
					oldPass.setText(s.toString().substring(0, 10));
					oldPass.setSelection(10);
					ToastUtils.showShortToast(context, "输入最长10位");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		confirmPass.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					threeFlag = false;
				} else {
					threeFlag = true;
				}
				if (oneFlag && twoFlag && threeFlag) {
					ok.setEnabled(true);
					ok.setBackgroundResource(R.mipmap.btn_enable);
				} else {
					ok.setEnabled(false);
					ok.setBackgroundResource(R.mipmap.btn_disable);
				}
				if (s.length() > 10) {
					confirmPass.setText(s.toString().substring(0, 10));
					confirmPass.setSelection(10);
					ToastUtils.showShortToast(context, "输入最长10位");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		twoH.setOnClickListener(this);
		threeH.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ok:
			// Checked again on click, in the order old, new, confirm, then equality; the first
			// failing check shows its toast and stops.
			if (oldPass.getText().toString().isEmpty()) {
				ToastUtils.showShortToast(context, "原密码不能为空");
				return;
			}
			if (newPass.getText().toString().isEmpty()) {
				ToastUtils.showShortToast(context, "新密码不能为空");
				return;
			}
			if (confirmPass.getText().toString().isEmpty()) {
				ToastUtils.showShortToast(context, "确认密码不能为空");
				return;
			}
			// Exact string match; leading or trailing spaces make otherwise equal passwords
			// differ.
			if (!newPass.getText().toString().equals(confirmPass.getText().toString())) {
				ToastUtils.showShortToast(context, "两次密码不一致，无法保存");
				return;
			}
			savePass();
			break;

		// Either icon flips dis and updates both icons and both new-password fields together;
		// oldPass keeps its input type.
		case R.id.threeH:
		case R.id.twoH:
			dis = !dis;
			if (dis) {
				twoH.setBackgroundResource(R.mipmap.forgetthepassword_kejian);
				threeH.setBackgroundResource(R.mipmap.forgetthepassword_kejian);
				newPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				confirmPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			} else {
				twoH.setBackgroundResource(R.mipmap.forgetthepassword_bukejian);
				threeH.setBackgroundResource(R.mipmap.forgetthepassword_bukejian);
				newPass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				confirmPass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			}
			break;
		}
	}

	/**
	 * The loading indicator is cleared in both callbacks, so each path ends with it hidden.
	 */
	public void savePass() {
		showLoading(false);
		Map<String, String> params = new HashMap<>();
		params.put("appPassword", newPass.getText().toString());
		params.put("originalAppPassword", oldPass.getText().toString());
		// Uses an empty mobile when nothing is stored under this key; the request is still sent.
		String phNumber = PreferencesUtils.getString(context, "ph12", "");
		params.put("mobile", phNumber);
		RequestManager.get2("modifyPassword", "/app/appinfo/modify/password", RequestBody.create(URLManager.JSON, JsonUtils.toJson(params)), new CallBack<Map>() {

			@Override
			public void onSuccess(Map response) {
				cancelLoading();
				// String concatenation turns a missing code into "null", which fails the "0" test
				// and falls to the message toast.
				String code = response.get("code") + "";
				// Double quotes are stripped so a quoted server message shows as plain text.
				String msg = (response.get("msg") + "").replaceAll("\"", "");
				if (AndroidUtils.isNotEmpty(code) && "0".equals(code)) {
					ToastUtils.showShortToast(context, "密码设置成功");
					finish();
				} else {
					ToastUtils.showShortToast(context, msg);
				}
			}

			@Override
			public void onFailure(String error) {
				cancelLoading();
				ToastUtils.showShortToast(context, error);
			}

		});
	}
}
