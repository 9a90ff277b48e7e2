/*
 * Scans QR codes from the live camera preview and turns each decoded string into a team lookup.
 * Setup waits on two separate events: permission, handled in onResume or the permission result,
 * and the preview surface, from surfaceCreated. startPreview acts only once both a camera and a
 * holder exist. onPreviewFrame is gated by the requesting and showingTeam flags, so one lookup
 * runs at a time and none while a team page is open. onResume clears both flags.
 */
package com.dtr.zxing.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dravevel.android.ganzicoupon.DetailInfoActivity;
import com.dravevel.android.ganzicoupon.R;
import com.dravevel.android.ganzicoupon.common.RequestData;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.List;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/**
 * 扫描旅游团二维码：相机预览帧（NV21）用 zxing 解码，团号交给 RequestData.getTeamNum，
 * 取到团队信息后打开 DetailInfoActivity（extra "teamInfo"）。本页不关闭，返回后继续扫描；
 * 服务器答复出错时也继续扫描。
 */
public class CaptureActivity1 extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int REQUEST_CAMERA_PERMISSION = 0x3A2;

    private Camera camera;
    /** 预览画面，surfaceCreated 之后才有 */
    private SurfaceHolder holder;
    private final QRCodeReader reader = new QRCodeReader();
    /** 团号已交给 getTeamNum，答复还没回来 */
    private boolean requesting = false;
    /** 已打开团队信息，回到本页（onResume）前不再扫描 */
    private boolean showingTeam = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_activity1);
        ((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
        // Below API 23 the install-time permission is enough; opening the camera waits for
        // onResume or the permission result.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from DetailInfoActivity lands here, which turns scanning back on.
        showingTeam = false;
        requesting = false;
        if (Build.VERSION.SDK_INT < 23 || checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // Releases the camera while the page is hidden; onResume opens it again.
        closeCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ShowToast.showText(R.string.capture_no_camera);
        }
    }

    private void openCamera() {
        // Both onResume and the permission result can call this, so a second open is skipped.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open returns null when there is no back-facing camera and throws when it
            // can't connect; both end in the toast below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e("相机打开失败：" + e.getMessage());
            camera = null;
        }
        if (camera == null) {
            ShowToast.showText(R.string.capture_no_camera);
            return;
        }
        // Rotates only the on-screen preview for portrait; the bytes passed to onPreviewFrame keep
        // the sensor orientation.
        camera.setDisplayOrientation(90);
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when supported; otherwise the default mode stays, and a
            // parameter failure is only logged.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            Log.e("相机对焦设置失败：" + e.getMessage());
        }
        camera.setPreviewCallback(this);
        // Does nothing if the surface isn't ready yet; surfaceCreated starts the preview later.
        startPreview();
    }

    private void startPreview() {
        if (camera == null || holder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e("相机预览失败：" + e.getMessage());
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // Clears the callback before stopping, so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera stays open but can't draw without a surface; the next surfaceCreated restarts
        // the preview.
        this.holder = null;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * 每一帧预览（NV21）都尝试解码；正在等答复或正显示团队信息时跳过。
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera source = cam != null ? cam : camera;
        if (data == null || source == null || showingTeam
                || (requesting && "running".equals(InitMainApplication.STATICMAP.get("ISRUNNING_ASYNTASK")))) {
            return;
        }
        requesting = false;
        Camera.Size size = source.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text == null || text.isEmpty()) {
            return;
        }
        // Set before the call, so frames that arrive while the lookup is pending are skipped.
        requesting = true;
        RequestData.getTeamNum(this, text, new RequestData.RequestInterface() {
            @Override
            public void returnData(String teamInfo) {
                requesting = false;
                // Blocks later frames until onResume clears it, so one scan opens one team page.
                showingTeam = true;
                Bundle bundle = new Bundle();
                bundle.putString("teamInfo", teamInfo);
                PhoneUtils.hrefActivity(CaptureActivity1.this, new DetailInfoActivity(), bundle, 0);
            }

            @Override
            public void returnFailer(int type) {
                // Clears the flag, so the next frame that decodes tries again.
                requesting = false;
            }
        });
    }

    /** 解出二维码文字（去掉首尾空白），没有二维码时为 null */
    private String decode(byte[] data, int width, int height) {
        try {
            // Treats the first width*height bytes of the NV21 frame, its luminance plane, as a
            // full-frame crop with no mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText().trim();
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            // Resets after every attempt so one frame's reader state does not carry into the next.
            reader.reset();
        }
    }
}
