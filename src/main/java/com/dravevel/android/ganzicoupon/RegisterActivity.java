/*
 * Runs a business sign-up screen that gathers form text, a licence photo, an area choice and the
 * device's location, then submits them in two network steps. onCreate loads the area list into
 * areaList and starts a location lookup that fills latitude and longitude. Tapping the image slot
 * opens a camera/gallery popup; the TakePhoto result path lands in mImgPath. The register button
 * calls uploadImage, which validates every field, posts the photo and, on any server response,
 * calls commit. commit validates again, checks the name with RequestData.getName and, if the reply
 * says success, sends everything through RequestData.commitRegister.
 */
package com.dravevel.android.ganzicoupon;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravevel.android.ganzicoupon.common.Constant;
import com.dravevel.android.ganzicoupon.common.RequestData;
import com.dravevel.android.ganzicoupon.common.ShowDialog;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowCountdownDialog;
import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.PhoneUtils;

/**
 * Besides being the screen, the activity is the TakePhoto result listener and the permission
 * InvokeListener, and it handles changes on the type radio group itself.
 */
public class RegisterActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, TakePhoto.TakeResultListener, InvokeListener {

    @Bind(R.id.iv_register_back)
    ImageView ivRegisterBack;
    @Bind(R.id.et_register_name)
    EditText etRegisterName;
    @Bind(R.id.et_register_code)
    EditText etRegisterCode;
    @Bind(R.id.et_register_range)
    EditText etRegisterRange;
    @Bind(R.id.et_register_person)
    EditText etRegisterPerson;
    @Bind(R.id.et_jingqu_person)
    EditText etMangerPerson;
    @Bind(R.id.et_register_phone)
    EditText etRegisterPhone;
    @Bind(R.id.et_jignli_phone)
    EditText etMangerPhone;
    @Bind(R.id.tv_register_province)
    TextView tvRegisterProvince;
    @Bind(R.id.et_register_pwd)
    EditText etRegisterPwd;
    @Bind(R.id.et_register_repwd)
    EditText etRegisterRepwd;
    @Bind(R.id.tv_register_area)
    TextView tvRegisterArea;
    @Bind(R.id.et_register_addr)
    EditText etRegisterAddr;
    @Bind(R.id.btn_register)
    Button btnRegister;
    @Bind(R.id.activity_register)
    LinearLayout activityRegister;
    @Bind(R.id.rbtn_register_family)
    RadioButton rbtnRegisterFamily;
    @Bind(R.id.rbtn_register_hotel)
    RadioButton rbtnRegisterHotel;
    @Bind(R.id.et_register_email)
    EditText etRegisterEmail;
    @Bind(R.id.rg_register_type)
    RadioGroup rgRegisterType;
    @Bind(R.id.img_register_zhiz)
    ImageView mImg1;
    @Bind(R.id.cancle_yy)
    TextView mTvCancle;

    /**
     * areaName and areaRegion are set only when the user picks an entry in the area dialog.
     * getArea shows the first entry's name but leaves both empty, so validation fails with the
     * choose-address message until a pick is made.
     */
    private String areaName = "";
    private String areaRegion = "";
    /**
     * dataList holds the province → city → district tree built by initAddress; areaList holds the
     * flat area entries from getArea and is replaced by the list the area dialog hands back.
     */
    public List<Address> dataList = new ArrayList<>();
    public List<Address> cityList = new ArrayList<>();
    public List<Address> areaList = new ArrayList<>();
    /**
     * Written by the location callback started in onCreate. Both values at 0 is read as "no fix
     * yet", and uploadImage and commit stop there with a toast.
     */
    private double longitude = 0;
    private double latitude = 0;
    /**
     * Business type sent with the registration: 0 for the hotel button, 1 for the family button.
     * It starts at 0, so an untouched group submits 0.
     */
    private int type = 0;
    private String address = "";
    /**
     * acodePath receives the "fileUrl" from the upload response and is passed to commitRegister.
     * mImgPath is the local compressed file from TakePhoto. isChiose records whether a photo is
     * currently shown; all three are reset together by the cancel view.
     */
    private String acodePath = "";
    private String mImgPath = "";
    private boolean isChiose = false;
    private static final String TAG = "zhuceyemian";
    private SelectPicPopupWindow menuWindow;

    /**
     * Created lazily by getTakePhoto. takePhoto() and pickImage() read this field directly, so
     * they depend on onCreate having called getTakePhoto first.
     */
    private TakePhoto takePhoto;
    /**
     * Kept only when a permission check returns WAIT, so onRequestPermissionsResult can resume
     * that pending TakePhoto call.
     */
    private InvokeParam invokeParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto is created and given the saved state before super.onCreate, so the field is
        // non-null for every later handler and can restore a capture that was in progress.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        // Starts the async area fetch. A failure there finishes the activity, so the screen cannot
        // be used without an area list.
        getArea();
        rgRegisterType.setOnCheckedChangeListener(this);
        AlertDialog dialog = new AlertDialog.Builder(RegisterActivity.this).create();
        dialog.setTitle("温馨提示");
        dialog.setMessage("手机端自动定位，请在酒店/农家乐本地注册！");
        dialog.show();
        // Location is requested from a new thread. The callbacks only store the coordinates (or
        // show a failure toast), and the register flow reads them later.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GaoDeLocation gaoDeLocation = new GaoDeLocation();
                gaoDeLocation.init(RegisterActivity.this, new GaoDeLocation.OnGetCurrentLocationLisner() {
                    @Override
                    public void onResult(String address, double lat, double lng) {
                        latitude = lat;
                        longitude = lng;
                        Log.e(address+"---"+lat+"----"+lng);

                    }

                    @Override
                    public void onError() {
                        ShowToast.showText("定位失败，请稍后重试");
                    }
                });
            }
        }).start();
    }

    @OnClick({R.id.tv_register_province, R.id.tv_register_city, R.id.tv_register_area, R.id.btn_register, R.id.iv_register_back, R.id.cancle_yy, R.id.img_register_zhiz})
    public void onClick(View view) {
        // Routes the bound views: back closes the screen, the area text opens the picker, the
        // image slot previews or picks a photo, the cancel view clears the photo and the register
        // button starts the upload-then-commit flow.
        switch (view.getId()) {
            case R.id.iv_register_back:
                finish();
                break;
            case R.id.tv_register_area:
                Log.e(areaList.toString());
                // The dialog receives the current areaList. Its callback returns the chosen
                // Address and a list that replaces areaList, and records the choice's name and
                // region for validation and for the areaRegion sent at commit.
                ShowDialog.showDialog(RegisterActivity.this, areaList, new ShowDialog.Interface() {
                    @Override
                    public void getData(Address cityAddress, List<Address> list) {
                        Log.e(cityAddress.toString());
                        areaList = list;
                        tvRegisterArea.setText(cityAddress.getName());
                        areaName = cityAddress.getName();
                        areaRegion = cityAddress.getRegion();
                    }
                });
                break;
            case R.id.cancle_yy:
                // Clears the photo state and restores the placeholder image. After this, a tap on
                // the image slot opens the picker again instead of the preview.
                isChiose = false;
                acodePath = "";
                mImgPath = "";
                mImg1.setImageResource(R.drawable.image_add);
                mTvCancle.setVisibility(View.GONE);
                break;
            case R.id.img_register_zhiz:
                // With a photo chosen, a tap opens ImgXqActivity with the local path under
                // "imgUrl". With none, it opens the camera/gallery popup.
                if (isChiose) {
                    if (!mImgPath.equals("")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("imgUrl", mImgPath);
                        PhoneUtils.hrefActivity(RegisterActivity.this, new ImgXqActivity(), bundle, 0);
                    } else {
                        ShowToast.showText("图片获取错误请重试！");
                    }
                } else {
                    showPicturePopupWindow();
                }
                break;
            case R.id.btn_register:
                // Hides the soft keyboard before validation, so toasts and the progress dialog are
                // not hidden behind it.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                uploadImage();
                break;
            default:
                break;
        }
    }

    public void getArea(){
        // Expects JSON of the form {data:{list:[{name,region},...]}}. Entry 0 is built with flag
        // "0" and later entries with "1". Entry 0's name is shown in the area text and its region
        // is stored in code until uploadImage or commit overwrites code from the form. Entries are
        // appended, so each call adds to whatever areaList already holds.
        RequestData.getArea(RegisterActivity.this, new RequestData.RequestInterface() {
            @Override
            public void returnData(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        Address cityAddress;
                        if (i == 0) {
                            cityAddress = new Address(json.getString("name"), json.getString("region"), "0");
                            tvRegisterArea.setText(json.getString("name"));
                            code = json.getString("region");
                        } else {
                            cityAddress = new Address(json.getString("name"), json.getString("region"), "1");
                        }
                        areaList.add(cityAddress);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void returnFailer(int codeId) {
                ShowToast.showText("获取数据失败，请稍后重试！");
                finish();
            }
        });
    }

    /**
     * Form values shared by uploadImage, commit and their async callbacks. commit re-reads them
     * from the views, so any text changed while the photo uploads is what gets registered.
     */
    String name,code,range,person,email,pwd,rePwd,phone,managePhone,addr;
    String manageerPer,area;
    /**
     * Runs after the photo upload. It repeats the field checks and stops at the first failure with
     * a toast. It then asks RequestData.getName about the name, and only a "success" of "true"
     * leads to commitRegister with acodePath, the area region, the type and the coordinates as
     * strings.
     */
    public void commit(){
        name = etRegisterName.getText().toString().trim();
        code = etRegisterCode.getText().toString().trim();
        range = etRegisterRange.getText().toString().trim();
        person = etRegisterPerson.getText().toString().trim();
        manageerPer = etMangerPerson.getText().toString().trim();
        phone = etRegisterPhone.getText().toString().trim();
        managePhone = etMangerPhone.getText().toString().trim();
        area = tvRegisterArea.getText().toString().trim();
        pwd = etRegisterPwd.getText().toString().trim();
        rePwd = etRegisterRepwd.getText().toString().trim();
        email = etRegisterEmail.getText().toString().trim();
        addr = etRegisterAddr.getText().toString().trim();

        // Eleven digits: a 1, then one of 3, 4, 7, 5 or 8, then nine more. For example 13812345678
        // matches, while 12812345678 and the ten-digit 1381234567 do not.
        String regex = "^[1][34758][0-9]{9}$"; //判断电话格式是否正确
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phone);
        Matcher m1 = p.matcher(managePhone);
        String rg = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        // Checks run in a fixed order: location, name, licence number, scope, legal person,
        // manager, phone presence, both phone formats, area, password presence, length of at least
        // 6, repeat password, email presence and format, match, address, photo. Only the first
        // failing check reports.
        if (longitude == 0 && latitude == 0) {
            ShowToast.showText("定位失败，请稍后重试！");
        } else {
            if (HelpUtils.isnotNull(name)) {
                if (HelpUtils.isnotNull(code)) {
                    if (HelpUtils.isnotNull(range)) {
                        if (HelpUtils.isnotNull(person)) {
                            if (HelpUtils.isnotNull(manageerPer)) {
                                if (HelpUtils.isnotNull(phone)) {
                                    if (m.matches()) {
                                        if (m1.matches()) {
                                            if (HelpUtils.isnotNull(areaName) && HelpUtils.isnotNull(areaRegion)) {
                                                if (HelpUtils.isnotNull(pwd)) {
                                                    // Length is counted after trim. For example "abc12"
                                                    // has 5 characters and fails, which clears both
                                                    // password boxes.
                                                    if (pwd.length() >= 6) {
                                                        if (HelpUtils.isnotNull(rePwd)) {
                                                            if (HelpUtils.isnotNull(email)) {
                                                                Pattern pattern = Pattern.compile(rg);
                                                                Matcher matcher = pattern.matcher(email);
                                                                if (matcher.matches()) {
                                                                    if (pwd.equals(rePwd)) {
                                                                        if (HelpUtils.isnotNull(addr)) {
                                                                            if(!mImgPath.equals("")){
                                                                                RequestData.getName(this, name, new RequestData.RequestInterface() {
                                                                                    @Override
                                                                                    public void returnData(String response) {
                                                                                        Log.e(response);
                                                                                        try {
                                                                                            JSONObject json = new JSONObject(response);
                                                                                            // "success" is compared as a string, so only the
                                                                                            // exact text "true" proceeds. Any other value shows
                                                                                            // the server's "message".
                                                                                            if (json.getString("success").equals("true")) {
                                                                                                RequestData.commitRegister(RegisterActivity.this,name,acodePath,manageerPer,managePhone,pwd,email,code,range, person,addr,phone,type+"",areaRegion,longitude+"",latitude+"");
                                                                                            } else {
                                                                                                ShowToast.showText(json.getString("message"));
                                                                                            }
                                                                                        } catch (JSONException e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                    }

                                                                                    @Override
                                                                                    public void returnFailer(int codeId) {
                                                                                        Log.e("codeId" + codeId);
                                                                                    }
                                                                                });
                                                                            }else{
                                                                                ShowToast.showText("请选择营业执照！");
                                                                            }

                                                                        } else {
                                                                            ShowToast.showText("请输入详细地址！");
                                                                        }
                                                                    } else {
                                                                        ShowToast.showText("两次密码输入不正确，请重新输入！");
                                                                        etRegisterRepwd.setText("");
                                                                    }
                                                                } else {
                                                                    ShowToast.showText("请输入正确的邮箱！");
                                                                    etRegisterEmail.setText("");
                                                                }
                                                            } else {
                                                                ShowToast.showText("请输入邮箱！");
                                                            }
                                                        } else {
                                                            ShowToast.showText("请再次输入密码！");
                                                        }
                                                    } else {
                                                        ShowToast.showText("密码至少六位！");
                                                        etRegisterPwd.setText("");
                                                        etRegisterRepwd.setText("");
                                                    }
                                                } else {
                                                    ShowToast.showText("请输入密码！");
                                                }
                                            } else {
                                                ShowToast.showText("请选择地址！");
                                            }
                                        } else {
                                            ShowToast.showText("请输入正确的联系电话！");
                                            etMangerPhone.setText("");
                                        }
                                    } else {
                                        ShowToast.showText("请输入正确的联系电话！");
                                        etRegisterPhone.setText("");
                                    }
                                } else {
                                    ShowToast.showText("请输入联系电话！");
                                }
                            } else {
                                ShowToast.showText("请输入经理姓名！");
                            }
                        } else {
                            ShowToast.showText("请输入法人姓名！");
                        }
                    } else {
                        ShowToast.showText("请输入经营范围！");
                    }
                } else {
                    ShowToast.showText("请输入营业执照号码！");
                }
            } else {
                ShowToast.showText("请输入住宿名称！");
            }
        }
    }

    /**
     * Runs the same ordered checks as commit. When they all pass, it copies the local image
     * through HelpUtils.getFileformpathandsave and posts it as multipart field "Filedata" named
     * daimg.png, with path "pzhcoup", to Constant.UPLODEFILEURL.
     */
    public void uploadImage(){
        name = etRegisterName.getText().toString().trim();
        code = etRegisterCode.getText().toString().trim();
        range = etRegisterRange.getText().toString().trim();
        person = etRegisterPerson.getText().toString().trim();
        manageerPer = etMangerPerson.getText().toString().trim();
        phone = etRegisterPhone.getText().toString().trim();
        managePhone = etMangerPhone.getText().toString().trim();
        area = tvRegisterArea.getText().toString().trim();
        pwd = etRegisterPwd.getText().toString().trim();
        rePwd = etRegisterRepwd.getText().toString().trim();
        email = etRegisterEmail.getText().toString().trim();
        addr = etRegisterAddr.getText().toString().trim();

        String regex = "^[1][34758][0-9]{9}$"; //判断电话格式是否正确
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phone);
        Matcher m1 = p.matcher(managePhone);
        String rg = "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        if (longitude == 0 && latitude == 0) {
            ShowToast.showText("定位失败，请稍后重试！");
        } else {
            if (HelpUtils.isnotNull(name)) {
                if (HelpUtils.isnotNull(code)) {
                    if (HelpUtils.isnotNull(range)) {
                        if (HelpUtils.isnotNull(person)) {
                            if (HelpUtils.isnotNull(manageerPer)) {
                                if (HelpUtils.isnotNull(phone)) {
                                    if (m.matches()) {
                                        if (m1.matches()) {
                                            if (HelpUtils.isnotNull(areaName) && HelpUtils.isnotNull(areaRegion)) {
                                                if (HelpUtils.isnotNull(pwd)) {
                                                    if (pwd.length() >= 6) {
                                                        if (HelpUtils.isnotNull(rePwd)) {
                                                            if (HelpUtils.isnotNull(email)) {
                                                                Pattern pattern = Pattern.compile(rg);
                                                                Matcher matcher = pattern.matcher(email);
                                                                if (matcher.matches()) {
                                                                    if (pwd.equals(rePwd)) {
                                                                        if (HelpUtils.isnotNull(addr)) {
                                                                            if(!mImgPath.equals("")){
                                                                                // The empty-string check just above already covers
                                                                                // "", so this branch is reached only with a chosen
                                                                                // photo path.
                                                                                if (HelpUtils.isnotNull(mImgPath)) {
                                                                                    File datafile = HelpUtils.getFileformpathandsave(mImgPath);
                                                                                    OkHttpUtils.post()
                                                                                            .addFile("Filedata", "daimg.png", datafile)
                                                                                            .addParams("path", "pzhcoup")
                                                                                            .url(Constant.UPLODEFILEURL)
                                                                                            .build()
                                                                                            .execute(new StringCallback() {
                                                                                                @Override
                                                                                                public void onBefore(Request request, int id) {
                                                                                                    super.onBefore(request, id);
                                                                                                    // A countdown dialog appears as soon as the request
                                                                                                    // is built. Its second text is the message
                                                                                                    // ShowCountdownDialog uses for an error.
                                                                                                    ShowCountdownDialog.showDialog(RegisterActivity.this, "正在提交注册信息，请稍后...", "信息提交出错，请稍后再试！",0);
                                                                                                }

                                                                                                @Override
                                                                                                public void onError(Call call, Exception e, int id) {
                                                                                                    // An upload error only logs and shows a toast, so
                                                                                                    // commit is not reached and nothing is registered.
                                                                                                    Log.e(e.getMessage());
                                                                                                    ShowToast.showText("图片上传错误");
                                                                                                }

                                                                                                @Override
                                                                                                public void onResponse(String response, int id) {
                                                                                                    Log.e(response);
                                                                                                    try {
                                                                                                        // The reply is read with fastjson. If parsing throws
                                                                                                        // or "fileUrl" is absent, acodePath keeps its
                                                                                                        // earlier value (or may become null), and commit
                                                                                                        // still runs.
                                                                                                        com.alibaba.fastjson.JSONObject imgi = com.alibaba.fastjson.JSONObject.parseObject(response);
                                                                                                        acodePath = imgi.getString("fileUrl");
                                                                                                    } catch (Exception e) {
                                                                                                        e.printStackTrace();
                                                                                                    }
                                                                                                    commit();
                                                                                                }
                                                                                            });
                                                                                }
                                                                            }else{
                                                                                ShowToast.showText("请选择营业执照！");
                                                                            }

                                                                        } else {
                                                                            ShowToast.showText("请输入详细地址！");
                                                                        }
                                                                    } else {
                                                                        ShowToast.showText("两次密码输入不正确，请重新输入！");
                                                                        etRegisterRepwd.setText("");
                                                                    }
                                                                } else {
                                                                    ShowToast.showText("请输入正确的邮箱！");
                                                                    etRegisterEmail.setText("");
                                                                }
                                                            } else {
                                                                ShowToast.showText("请输入邮箱！");
                                                            }
                                                        } else {
                                                            ShowToast.showText("请再次输入密码！");
                                                        }
                                                    } else {
                                                        ShowToast.showText("密码至少六位！");
                                                        etRegisterPwd.setText("");
                                                        etRegisterRepwd.setText("");
                                                    }
                                                } else {
                                                    ShowToast.showText("请输入密码！");
                                                }
                                            } else {
                                                ShowToast.showText("请选择地址！");
                                            }
                                        } else {
                                            ShowToast.showText("请输入正确的联系电话！");
                                            etMangerPhone.setText("");
                                        }
                                    } else {
                                        ShowToast.showText("请输入正确的联系电话！");
                                        etRegisterPhone.setText("");
                                    }
                                } else {
                                    ShowToast.showText("请输入联系电话！");
                                }
                            } else {
                                ShowToast.showText("请输入经理姓名！");
                            }
                        } else {
                            ShowToast.showText("请输入法人姓名！");
                        }
                    } else {
                        ShowToast.showText("请输入经营范围！");
                    }
                } else {
                    ShowToast.showText("请输入营业执照号码！");
                }
            } else {
                ShowToast.showText("请输入住宿名称！");
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Maps the checked button to the type code sent at registration. Ids not listed leave type
        // unchanged.
        switch (checkedId) {
            case R.id.rbtn_register_hotel:
                type = 0;
                break;
            case R.id.rbtn_register_family:
                type = 1;
                break;
            default:
                break;
        }
    }


    /**
     * Builds a three-level tree from
     * {data:{list:[{name,region,child:[{name,region,child:[...]}]}]}} into dataList, clearing it
     * first. The first province and first city at each level are flagged "0", the others "1", and
     * every district is flagged "1". An empty string does nothing; a JSON error stops partway,
     * leaving the provinces added so far.
     */
    public void initAddress(String address) {
        if (!address.equals("")) {
            try {
                dataList.clear();
                JSONObject jso = new JSONObject(address);
                JSONObject js = jso.getJSONObject("data");
                JSONArray jsa = js.getJSONArray("list");
                if (jsa.length() > 0) {
                    for (int i = 0; i < jsa.length(); i++) {
                        JSONObject object = jsa.getJSONObject(i);
                        Address p;
                        if (i == 0) {
                            p = new Address(object.getString("name"), object.getString("region"), "0");
                        } else {
                            p = new Address(object.getString("name"), object.getString("region"), "1");
                        }
                        JSONArray jsonArray = object.getJSONArray("child");
                        List<Address> cities = new ArrayList<>();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            List<Address> districts = new ArrayList<>();
                            JSONObject shi = jsonArray.getJSONObject(j);
                            Address c;
                            if (j == 0) {
                                c = new Address(shi.getString("name"), shi.getString("region"), "0");
                            } else {
                                c = new Address(shi.getString("name"), shi.getString("region"), "1");
                            }
                            JSONArray qu = shi.getJSONArray("child");
                            for (int k = 0; k < qu.length(); k++) {
                                JSONObject q = qu.getJSONObject(k);
                                Address district;
                                if (k == 0) {
                                    district = new Address(q.getString("name"), q.getString("region"), "1");
                                } else {
                                    district = new Address(q.getString("name"), q.getString("region"), "1");
                                }
                                districts.add(district);
                            }
                            c.setList(districts);
                            cities.add(c);
                        }
                        p.setList(cities);
                        dataList.add(p);
                    }
                    Message message = new Message();
                    message.what = 1;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes camera and gallery results to TakePhoto, which then calls back takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showImage(String path) {
        // Decodes the file at full size. Compression is limited to 800 pixels on the longest side,
        // which keeps this bitmap small. The cancel view is shown so the choice can be undone.
        Bitmap bm = BitmapFactory.decodeFile(path);
        ((ImageView) findViewById(R.id.img_register_zhiz)).setImageBitmap(bm);
        mTvCancle.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showPicturePopupWindow() {
        // Each button first dismisses the popup, then starts a capture or a gallery pick. Other
        // ids only dismiss it.
        menuWindow = new SelectPicPopupWindow(RegisterActivity.this, new View.OnClickListener() {
            public void onClick(View v) {
                menuWindow.dismiss();
                switch (v.getId()) {
                    case R.id.takePhotoBtn:// 拍照
                        takePhoto();
                        break;
                    case R.id.pickPhotoBtn:// 相册选择图片
                        pickImage();
                        break;
                    default:
                        break;
                }
            }
        });
        // 显示窗口
        menuWindow.showAtLocation((View) RegisterActivity.this.findViewById(R.id.activity_electron_collect), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

    }

    private void takePhoto() {
        // Writes the capture to external storage under temp/ with the current time in milliseconds
        // as the name, so each shot gets a new file. Parent folders are created first because the
        // camera cannot write into a missing folder. Compression and options are set before
        // capture so they apply to this result.
        File file = new File(Environment.getExternalStorageDirectory(),
                "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);
        takePhoto.onPickFromCapture(imageUri);
    }

    private void configCompress(TakePhoto takePhoto) {
        // Limits are 102400 (100 × 1024) for size and 800 pixels for the longest side. The
        // width/height swap keeps the larger value, and with both set to 800 it changes nothing.
        // Keeping the raw file leaves the original alongside the compressed copy.
        int maxSize = 102400;
        int width = 800;
        int height = 800;
        boolean showProgressBar = true;
        boolean enableRawFile = true;

        CompressConfig config;

        CompressConfig.Builder builder = new CompressConfig.Builder()
                .setMaxSize(maxSize);
        if (width < height) {
            width = height;
        }
        config = builder
                .setMaxPixel(width)
                .enableReserveRaw(enableRawFile)
                .create();


        takePhoto.onEnableCompress(config, showProgressBar);
    }

    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // Selects TakePhoto's own gallery for picking.
        builder.setWithOwnGallery(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    private CropOptions getCropOptions() {
        // Requests an 800×800 crop output with the own-crop flag set to false.
        int height = 800;
        int width = 800;
        boolean withWonCrop = false;

        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setOutputX(width).setOutputY(height);

        builder.setWithOwnCrop(withWonCrop);
        return builder.create();
    }

    /**
     * Applies the same compression and gallery options as capture, then opens the gallery. The
     * picked image comes back through takeSuccess like a photo.
     */
    private void pickImage() {
        File file = new File(Environment.getExternalStorageDirectory(),
                "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);
        takePhoto.onPickFromGallery();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets TakePhoto save its pending state, so a result that arrives after the activity is
        // recreated can still be handled.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the permission outcome into a TakePhoto permission type, and on a grant resumes
        // the call saved in invokeParam by invoke.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto() {
        // The TakePhotoImpl is wrapped by TakePhotoInvocationHandler, so each call first goes
        // through invoke for a permission check.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        android.util.Log.i(TAG, "takeSuccess：" + result.getImage().getCompressPath());

        // Only the first image's compressed path is kept, and it replaces any earlier photo.
        // isChiose switches the image slot from picking to previewing.
        isChiose = true;
        mImgPath = result.getImages().get(0).getCompressPath();
        showImage(mImgPath);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        android.util.Log.i(TAG, "takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        android.util.Log.i(TAG, getResources().getString(R.string.msg_operation_canceled));
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks the permission that the called TakePhoto method needs. On WAIT the call is kept
        // so it can run once the system permission dialog answers.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * Public result code of 200 for image selection. IMAGE and proj (the MediaStore data column)
     * are declared beside it.
     */
    public static final int SELECT_IMAGE_RESULT_CODE = 200;
    private static final int IMAGE = 1;
    String[] proj = {MediaStore.Images.Media.DATA};

}
