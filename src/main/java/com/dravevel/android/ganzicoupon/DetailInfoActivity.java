/*
 * Shows a tour team's details from the JSON passed in the "teamInfo" extra and lets the user
 * submit the real head count, car count, note and date. initView fills the views and builds mTypes
 * for the date picker from the record's start date and day count, keeping only dates up to the
 * record's "time". Team type "1" shows the car rows; other types show the guide rows instead. The
 * confirm button first asks for a location. Only inside that callback are the inputs validated and
 * sent through RequestData.commitTeamInfo together with the coordinates.
 */
package com.dravevel.android.ganzicoupon;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravevel.android.Config;
import com.dravevel.android.ganzicoupon.common.RequestData;

import java.util.ArrayList;

import org.json.JSONObject;

import z.com.basic.DateUtil;
import z.com.basic.SpFile;
import z.com.basic.zShowDialog;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.ui.extend.ShowDialog;
import z.ui.extend.Type;

/**
 * 详细信息页面
 */
public class DetailInfoActivity extends BaseActivity{

	// 实际人数
	private TextView tvRealPersonNum;
	// 实际车辆数
	private EditText etCar;
	// 车辆数
	private TextView tvCar;
	private LinearLayout  llCarTd,llCarSj;
	private View line_dyou,ll_line,ll_line_car;
	// 特殊情况说明
	private EditText etSpecial;
	
	// 日期选择，仅酒店用户显示
	private LinearLayout llHotelTime;
	private View diliver;
	// 默认是酒店
	private boolean isHotel = true;
	/**
	 * Choices for the date dialog, one per kept date offset; the dialog callback replaces the
	 * whole list.
	 */
	private ArrayList<Type> mTypes = new  ArrayList<Type>();
	private TextView tvTravelName,tvTime,tvHotelTime;
	private TextView tvTeamNum,tvGuideName,tvTeamPersonNum;
	private String strTeamInfo = "";
	private String strTeamPersonNum = "1";
	private String strTeamNum = "";
	private LinearLayout ll_dyou;
	/**
	 * type defaults to "0", so without a parsed record the submit path treats the team as a
	 * non-car team; today holds the record's "time" string, not the device date.
	 */
	private String type="0",endTime,today;
	
	/**
	 * Zero means no fix yet; the location callback overwrites both values before submission is
	 * checked.
	 */
	double latitude = 0.0;
	double longitude = 0.0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContent(R.layout.detail_info);
		strTeamInfo = getIntent().getStringExtra("teamInfo");
		// isHotel must be set before initView runs, because initView uses it to show or hide the
		// date row and its divider.
		isHotel = SpFile.getString("userType").equals("hotel");
		
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		setBaseInfo("\u65c5\u6e38\u56e2\u961f\u4fe1\u606f",true,"",null);
	  
		tvRealPersonNum = (TextView)findViewById(R.id.tv_choose_personnum);
		llCarTd = (LinearLayout) findViewById(R.id.ll_choose_td_cl);
		llCarSj = (LinearLayout) findViewById(R.id.ll_choose_sj_cl);
		etCar = (EditText)findViewById(R.id.tv_choose_cl_num);
		tvCar =(TextView)findViewById(R.id.tv_team_cl_num);
		ll_dyou =(LinearLayout)findViewById(R.id.ll_dyou);
		line_dyou=findViewById(R.id.line_dyou);
		ll_line=findViewById(R.id.ll_line);
		ll_line_car=findViewById(R.id.ll_line_car);
		llHotelTime = (LinearLayout)findViewById(R.id.ll_choose_time);
		diliver = findViewById(R.id.include_desc_line);
		if(isHotel){
			llHotelTime.setVisibility(View.VISIBLE);  
			diliver.setVisibility(View.VISIBLE);  
		}
		
		tvTravelName = (TextView)findViewById(R.id.tv_travel_name);
		tvTime = (TextView)findViewById(R.id.tv_travel_time);
		tvTeamNum = (TextView)findViewById(R.id.tv_travel_num);
		tvGuideName = (TextView)findViewById(R.id.tv_guide_name);
		tvTeamPersonNum = (TextView)findViewById(R.id.tv_team_num);
		tvHotelTime = (TextView)findViewById(R.id.tv_choose_time);
		etSpecial = (EditText)findViewById(R.id.et_travel_specail);
		
		// Any missing key makes getString throw, so parsing stops at that point and the later
		// views stay unfilled; the exception is only logged.
		try {
			JSONObject obj = new JSONObject(strTeamInfo);
			if(obj != null){
				// The default layout hides the car rows and shows the guide rows; type "1" swaps
				// them.
				llCarTd.setVisibility(View.GONE);
				llCarSj.setVisibility(View.GONE);
				ll_line_car.setVisibility(View.GONE);
				ll_dyou.setVisibility(View.VISIBLE);
				line_dyou.setVisibility(View.VISIBLE);
				ll_line.setVisibility(View.GONE);
				type = obj.getString("type");
				if(type.equals("1")){
					ll_line_car.setVisibility(View.VISIBLE);
					ll_line.setVisibility(View.VISIBLE);
					llCarTd.setVisibility(View.VISIBLE);
					llCarSj.setVisibility(View.VISIBLE);
					ll_dyou.setVisibility(View.GONE);
					line_dyou.setVisibility(View.GONE);
					tvCar.setText(obj.getString("tdcl")+"\u8f86");
				}
				today = obj.getString("time");
				tvTime.setText(today);				
				strTeamPersonNum = obj.getString("num")+"\u4eba";
				tvTeamPersonNum.setText(strTeamPersonNum);
				tvGuideName.setText(obj.getString("dyou"));
				tvTravelName.setText(obj.getString("name"));
				strTeamNum = obj.getString("team");			
				tvTeamNum.setText(obj.getString("thao"));
				
				String startTime = "",showTime="";
								
				// The kssj, time and jssj keys must exist, since getString throws otherwise, but
				// an empty value leaves startTime or showTime empty and sets endTime to "".
				if(HelpUtils.isnotNull(obj.getString("kssj"))){
					startTime = obj.getString("kssj");
				} 
				
				if(HelpUtils.isnotNull(obj.getString("time"))){
					showTime = obj.getString("time");
				} 
				
				if(HelpUtils.isnotNull(obj.getString("jssj"))){
					endTime = obj.getString("jssj");
				} else {
					endTime = "";
				}
				tvHotelTime.setText(showTime);
				
				// With sjnum 2 the loop below tries offsets 0, 1 and 2, three candidate dates from
				// DateUtil.getNextDay.
				int days =0;
				if(HelpUtils.isnotNull(obj.getString("sjnum"))){
					days = obj.getInt("sjnum");
				}
				
				for (int i = 0; i <= days; i++) {
					Type type = new Type();
					String day = DateUtil.getNextDay(startTime, i+"");
					// Dates after the record's time are skipped, and only the one equal to it
					// starts selected; typeIdL keeps the offset i.
					if(DateUtil.shortStr2Long(day) <= DateUtil.shortStr2Long(today)){
						type.setTypeIdL(i);
						type.setTypeName(day);
						if(day.equals(today)){
							type.setSelect(true);
						}else{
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
	
	/**
	 * 按钮点击事件
	 * @param v
	 */
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.ll_choose_time:
			// The picker opens only when Config.isShowTimeDialog is set; otherwise the row does
			// nothing and tvHotelTime keeps the record's time.
			if(Config.isShowTimeDialog){
				zShowDialog.showRadioDialog(this, "\u9009\u62e9\u786e\u8ba4\u65e5\u671f",tvHotelTime, mTypes, new zShowDialog.DialogInterface(){
					@Override
					public void returnData(ArrayList<Type> types, String id) {
						DetailInfoActivity.this.mTypes = types;	
					}
				});
			}
			break;
	
		case R.id.btn_detail_sure:
			// 初始化定位信息
			initLocation();
			break;	
		default:
			break;
		}
	}
	
	/**
	 * 初始化定位
	 */
	private void initLocation() {
		GaoDeLocation location = new GaoDeLocation();
		// All validation and sending happen in onResult, after a location arrives; onError only
		// shows a dialog.
		location.init(this, new GaoDeLocation.OnGetCurrentLocationLisner() {
			@Override
			public void onResult(String address, double latitude, double longitude) {
				DetailInfoActivity.this.latitude = latitude;
				DetailInfoActivity.this.longitude = longitude;
				// Network availability is checked at callback time, not when the button is
				// pressed.
				if (InitMainApplication.gethaveNet()) {
					String strRealNum = tvRealPersonNum.getText().toString().trim();
					String strRealCarNum = etCar.getText().toString().trim();
					// A real head count is required for every team.
					if(!HelpUtils.isnotNull(strRealNum)){
						ShowDialog.showDialog(DetailInfoActivity.this, "\u8bf7\u63d0\u4f9b\u51c6\u786e\u7684\u5b9e\u9645\u4eba\u6570\uff01");
					}else if(!HelpUtils.isnotNull(strRealCarNum)){
						// An empty car count blocks only car teams (type "1"); other teams are
						// submitted with the empty value.
						if(type.equals("1")) {
							ShowDialog.showDialog(DetailInfoActivity.this, "\u8bf7\u63d0\u4f9b\u51c6\u786e\u7684\u5b9e\u9645\u8f66\u8f86\u6570\uff01");
						}else {
							String strSpecial = etSpecial.getText().toString().trim();
							String strHotelTime = tvHotelTime.getText().toString().trim();
							// A coordinate of exactly zero on either axis is treated as a failed
							// fix, and nothing is sent.
							if(DetailInfoActivity.this.latitude != 0 &&DetailInfoActivity.this.longitude != 0){
								// Both callbacks are empty, so neither success nor failure is
								// shown here.
								RequestData.commitTeamInfo(DetailInfoActivity.this, DetailInfoActivity.this.latitude, DetailInfoActivity.this.longitude, strTeamNum, strRealNum, strRealCarNum, strSpecial, strHotelTime,today, new RequestData.RequestInterface(){
									@Override
									public void returnData(String result) {
										 
									}
								
									@Override
									public void returnFailer(int codeId) {
										
									}
	
								});
							}else{
								ShowDialog.showDialog(DetailInfoActivity.this, "\u5b9a\u4f4d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
							}
						}
					}else{
						// With a non-empty car count, the same submission runs for any team type.
						String strSpecial = etSpecial.getText().toString().trim();
						String strHotelTime = tvHotelTime.getText().toString().trim();
						if(DetailInfoActivity.this.latitude != 0 &&DetailInfoActivity.this.longitude != 0){
							RequestData.commitTeamInfo(DetailInfoActivity.this, DetailInfoActivity.this.latitude, DetailInfoActivity.this.longitude, strTeamNum, strRealNum, strRealCarNum, strSpecial, strHotelTime,today, new RequestData.RequestInterface(){
								@Override
								public void returnData(String result) {
									 
								}
							
								@Override
								public void returnFailer(int codeId) {
									
								}
	
							});
						}else{
							ShowDialog.showDialog(DetailInfoActivity.this, "\u5b9a\u4f4d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
						}
					}
				}else{
					ShowDialog.showDialog(DetailInfoActivity.this, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\uff01");
				}
			}   
			@Override
			public void onError() {
				ShowDialog.showDialog(DetailInfoActivity.this, "\u5b9a\u4f4d\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
			}
		 });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
