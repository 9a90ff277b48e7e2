/*
 * Shows one travel team's details from a JSON string passed in the teamInfo extra, and lets the
 * user confirm it. initView fills the labels and builds the list of dates that can be picked.
 * onClick either opens a date picker over that list or sends the confirmation through RequestData.
 * Hotel users also see the date row. A confirmation is refused once the trip's end time has
 * passed.
 */
package com.dravevel.android.pzhcoupon;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravevel.android.pzhcoupon.common.RequestData;

import java.util.ArrayList;

import org.json.JSONObject;

import z.com.basic.DateUtil;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.basic.zShowDialog;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.ui.extend.Type;

public class DetailInfoActivity extends BaseActivity {
	private LinearLayout llHotelTime;
	private TextView tvRealPersonNum, tvTravelName, tvTime, tvTeamNum,
			tvGuideName, tvTeamPersonNum, tvHotelTime;
	private EditText etSpecial;
	private View diliver;
	/**
	 * Date choices for the picker: each Type holds a day offset from the start date and the date
	 * text.
	 */
	private ArrayList<Type> mTypes = new ArrayList<Type>();
	private String strTeamInfo = "";
	/**
	 * Kept with the 人 suffix for display; the suffix is stripped again before submitting.
	 */
	private String strTeamPersonNum = "1";
	private String strTeamNum = "";
	private String today;
	private String endTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.detail_info);
		// Null or malformed JSON makes the parse in initView throw, which leaves the labels
		// unfilled and the date list empty.
		strTeamInfo = getIntent().getStringExtra("teamInfo");
		initView();
	}

	private void initView() {
		setBaseInfo("旅游团队信息", true, "", null);
		tvRealPersonNum = (TextView) findViewById(R.id.tv_choose_personnum);
		llHotelTime = (LinearLayout) findViewById(R.id.ll_choose_time);
		diliver = findViewById(R.id.include_desc_line);
		// The date row and its divider are shown only when the saved userType is hotel, and stay
		// as laid out for other users.
		if (SpFile.getString("userType").equals("hotel")) {
			llHotelTime.setVisibility(View.VISIBLE);
			diliver.setVisibility(View.VISIBLE);
		}
		tvTravelName = (TextView) findViewById(R.id.tv_travel_name);
		tvTime = (TextView) findViewById(R.id.tv_travel_time);
		tvTeamNum = (TextView) findViewById(R.id.tv_travel_num);
		tvGuideName = (TextView) findViewById(R.id.tv_guide_name);
		tvTeamPersonNum = (TextView) findViewById(R.id.tv_team_num);
		tvHotelTime = (TextView) findViewById(R.id.tv_choose_time);
		etSpecial = (EditText) findViewById(R.id.et_travel_specail);

		try {
			JSONObject obj = new JSONObject(strTeamInfo);
			if (obj != null) {
				today = obj.getString("time");
				tvTime.setText(today);
				// getString throws on any missing key, so a missing field skips every step after
				// it inside the try block.
				strTeamPersonNum = obj.getString("num") + "人";
				tvTeamPersonNum.setText(strTeamPersonNum);
				tvRealPersonNum.setText(strTeamPersonNum);
				tvGuideName.setText(obj.getString("dyou"));
				tvTravelName.setText(obj.getString("name"));
				// The team field is kept for submitting, while the label shows the thao field
				// instead.
				strTeamNum = obj.getString("team");
				tvTeamNum.setText(obj.getString("thao"));
				String startTime = "";
				if (HelpUtils.isnotNull(obj.getString("kssj"))) {
					startTime = obj.getString("kssj");
				}
				if (HelpUtils.isnotNull(obj.getString("jssj"))) {
					endTime = obj.getString("jssj");
				} else {
					endTime = "";
				}
				tvHotelTime.setText(startTime);
				int days = 0;
				// An empty sjnum leaves days at 0, so only the start date is considered.
				if (HelpUtils.isnotNull(obj.getString("sjnum"))) {
					days = obj.getInt("sjnum");
				}

				// only offer dates from the start up to today
				for (int i = 0; i <= days; i++) {
					Type type = new Type();
					// The loop runs days+1 times. For example, with days 3 and a start two days
					// before today, offsets 0 to 2 are kept, offset 3 lies after today and is
					// dropped, and offset 2 is preselected.
					String day = DateUtil.getNextDay(startTime, i + "");
					if (DateUtil.shortStr2Long(day) <= DateUtil
							.shortStr2Long(today)) {
						type.setTypeIdL(i);
						type.setTypeName(day);
						if (day.equals(today)) {
							type.setSelect(true);
						} else {
							type.setSelect(false);
						}
						mTypes.add(type);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_choose_time:
			zShowDialog.showRadioDialog(this, "选择确认日期", tvHotelTime, mTypes,
					new zShowDialog.DialogInterface() {

						@Override
						public void returnData(ArrayList<Type> types, String type) {
							// Keeping the returned list means the choice made here is already
							// selected the next time the dialog opens.
							mTypes = types;
						}
					});
			break;
		case R.id.btn_detail_sure:
			// Removes the 人 suffix added in initView, so only the number is sent.
			String strRealNum = tvRealPersonNum.getText().toString().trim()
					.replace("人", "");
			String strSpecial = etSpecial.getText().toString().trim();
			String strHotelTime = tvHotelTime.getText().toString().trim();
			// An empty endTime means there is no end limit; otherwise confirming after the end
			// time only shows a toast and sends nothing. A success reply closes the screen.
			if (!"".equals(endTime) && System.currentTimeMillis() > DateUtil.shortStr2Long(endTime)) {
				ShowToast.showText("行程已结束，无法进行确认了！");
			} else {
				RequestData.commitTeamInfo(strTeamNum, strRealNum, strSpecial,
						strHotelTime, today, new RequestData.RequestInterface() {

							@Override
							public void returnFailer(int codeId) {

							}

							@Override
							public void returnData(String result) {
								if (result.equals("success")) {
									finish();
								}
							}
						});
			}
			break;
		}
	}
}
