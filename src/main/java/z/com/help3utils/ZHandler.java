/*
 * Turns any message into a delete-listener call on the main thread, so the picture viewer can
 * report a deletion from any thread.
 */
package z.com.help3utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 传给看大图页面的Handler：页面删除一张图片后（先存tmp "LOOK_PICS_DELETE_OF_POSITION"）发任意一条消息，
 * 这里在主线程回调 LookMulPicsdeleteListener。绑定主线程Looper，所以也可以在JS线程里创建。
 */
public class ZHandler extends Handler {
    private LookMulPicsdeleteListener listener;

    public ZHandler(LookMulPicsdeleteListener listener) {
        // Binding to the main Looper here means handleMessage always runs on the UI thread,
        // whichever thread built or posts to this handler.
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The message's what and payload are ignored; every message counts as one deletion, and
        // the position is read from the tmp map instead.
        listener.lookdeleteMulpicsuccess();
    }
}
