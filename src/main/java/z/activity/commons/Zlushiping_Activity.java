/*
 * Records a short portrait video from the camera into a timestamped .3gp file. onCreate builds the
 * output path and one MediaRecorder. The start button opens the camera and starts recording
 * through recorder(). The stop button acts only once more than two seconds have passed since
 * start: it stops and releases the recorder and camera, puts the file path in the temporary map
 * and finishes, first opening a page URL from STATICMAP when enabled. A second button prepares and
 * starts the same recorder from its touch events, and onDestroy releases any recorder or camera
 * still held.
 */
package z.activity.commons;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;

import java.io.File;
import java.io.IOException;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.jsfun.FunJavaScript;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.SysUtils;

/**
 * Describe:视频拍摄
 */

public class Zlushiping_Activity extends BaseActivity {

    private ImageButton kbutton;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Start time in milliseconds. The start button and every touch on kbutton write it, and the
     * stop checks compare against it.
     */
    private long time = 0;

    private File myRecAudioFile;

    private MediaRecorder recorder;
    private ImageButton buttonStart, buttonStop;
    private File dir;//视屏文件目录

    String filePath = "";//视频保存路径

    Camera camera;


    int cameraPosition = 1;//1代表后置摄像头，其他代表前置摄像头
    /**
     * True when the temporary map holds a value for Z_IS_LU_SHIPING_2; only then does a successful
     * stop open the stored URL.
     */
    boolean is_open = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (HelpUtils.isnotNull(InitMainApplication.getTmpMap("Z_IS_LU_SHIPING_2"))) {
            is_open = true;
        }
        super.onCreate(savedInstanceState);
        setContent(R.layout.z_kelushiping);
        //标题
        setBaseInfo("视频拍摄", true, "", null);


        kbutton = (ImageButton) findViewById(R.id.z_kelu_button_do);

        mSurfaceView = (SurfaceView) findViewById(R.id.z_kelu_videoView);

        mSurfaceHolder = mSurfaceView.getHolder();// 取得holder
        // The push-buffer surface type is needed for camera preview on older Android versions and
        // is ignored on newer ones.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);


        buttonStart = (ImageButton) findViewById(R.id.z_kelu_start);
        buttonStop = (ImageButton) findViewById(R.id.z_kelu_stop);

        //生成视频路径
        String localPath = SysUtils.getSDPath();
        // Videos go in a V folder under the SD card path. mkdir creates only that last level, so
        // the parent must already exist.
        String path = localPath + File.separator + "V" + File.separator;
        HelpUtils.p("视频存放地址:" + path);
        //文件夹
        dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // The file name is fixed once per activity instance from the current milliseconds, so each
        // opening of this screen writes its own file.
        filePath = dir + File.separator + "video" + System.currentTimeMillis() + ".3gp";
        recorder = new MediaRecorder();
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                time = System.currentTimeMillis();

                buttonStart.setVisibility(View.GONE);
                buttonStop.setVisibility(View.VISIBLE);
                recorder();


            }

        });


        buttonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Taps within two seconds of starting are ignored; the recording keeps running
                // until a later tap.
                if (System.currentTimeMillis() - time > 2000) {
                    try {
                        if (recorder != null) {
                            recorder.stop();
                            recorder.reset();
                            recorder.release();

                            recorder = null;

                            //停止并释放摄像头
                            camera.stopPreview();
                            camera.release();
                            camera = null;


                            // The same path is published under two keys.
                            InitMainApplication.setTmpMap("Z_VIDEO_KELU_NOW", filePath);
                            InitMainApplication.setTmpMap("Z_VIDEO_KELU_NOW_2", filePath);


                        }
                    } catch (Exception e) {
                        // When stopping fails, the activity closes without opening the URL.
                        e.printStackTrace();
                        finish();
                        return;
                    }
                    // The URL is opened only when the activity was launched with the flag and a
                    // URL is stored.
                    if (is_open && HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_VIDEOS_WILL_OPEN_URL"))) {
                        String to_newurl = InitMainApplication.STATICMAP.get("Z_VIDEOS_WILL_OPEN_URL") + "";
                        FunJavaScript.hrefPage(to_newurl);//立即去拉去指定页面
                    }
                    finish();
                }

            }
        });


        kbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // Returning true consumes every touch, so the empty click listener above never fires.
        kbutton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                time = System.currentTimeMillis();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        HelpUtils.p("@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                        try {

                            // prepare only succeeds after recorder() has set the sources and the
                            // output; otherwise it throws IllegalStateException, which is caught
                            // and printed.
                            recorder.prepare();
                            recorder.start();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (System.currentTimeMillis() - time > 5000) {
                            recorder.stop();
                            recorder.reset();
                            recorder.release();

                            recorder = null;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (System.currentTimeMillis() - time > 5000) {
                            recorder.stop();
                            recorder.reset();
                            recorder.release();

                            recorder = null;
                        }
                        break;
                }
                return true;
            }
        });
    }


    public void recorder() {
        try {
            myRecAudioFile = new File(filePath);
            // Releases any camera from an earlier start before a new one is opened.
            if (camera != null) camera.release();
            //指定启用摄像头
            if (cameraPosition == 1) {
                //获取后置摄像头
                try {
                    camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("权限问题，直接关闭页面");
                    PhoneUtils.alert("请开启相机和语音权限再重试");
                    finish();
                    return;
                }
                if (camera == null) {
                    finish();
                    return;
                }
                // Back camera: the preview is rotated 90 degrees and the saved video is tagged
                // with 90 degrees for portrait playback.
                camera.setDisplayOrientation(90);
                recorder.setOrientationHint(90);
            } else {
                //获取前置摄像头
                try {
                    camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("权限问题，直接关闭页面");
                    PhoneUtils.alert("请开启相机和语音权限再重试");
                    finish();
                    return;
                }
                if (camera == null) {
                    finish();
                    return;
                }
                //得到控制摄像头的参数
                Camera.Parameters parameters = camera.getParameters();
                //预览旋转90度
                camera.setDisplayOrientation(90);
                camera.setParameters(parameters);
                recorder.setOrientationHint(270);//保存视频的角度，前置摄像头用270
            }

            //竖屏
            Camera.Parameters parameters = camera.getParameters();
            // Sets the camera parameter named "orientation" to "portrait" by its key string.
            parameters.set("orientation", "portrait");
            camera.setParameters(parameters);

            // Unlocking hands the camera to MediaRecorder; setCamera must follow the unlock and
            // come before the sources are set.
            camera.unlock();//将摄像头设置给多媒体框架
            // Step2
            recorder.setCamera(camera);
            // Step3
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // Step4
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // 3 * 1024 * 1024 = 3,145,728 bits per second.
            recorder.setVideoEncodingBitRate(3 * 1024 * 1024);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setMaxDuration(1000 * 10); // 设置最大录像时间为10秒
            // The live preview is drawn on the SurfaceView while recording.
            recorder.setPreviewDisplay(mSurfaceHolder.getSurface());
            recorder.setOutputFile(myRecAudioFile.getAbsolutePath());
            // Step5
            recorder.prepare();
            // Step6
            recorder.start();
        } catch (Exception e) {
            // Any setup or start failure is printed and leaves the activity open with no recording
            // running.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // 返回键离开或停止失败时，录像机和摄像头还未释放，在此释放（录像机先于摄像头）
        if (recorder != null) recorder.release();
        if (camera != null) camera.release();
        super.onDestroy();
    }

}
