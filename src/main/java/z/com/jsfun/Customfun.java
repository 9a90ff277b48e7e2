/*
 * Implements a callable custom function: testfun logs its input, broadcasts that same input, then
 * reports a fixed reply to FunJavaScriptfunction, tagged with the caller's number.
 */
package z.com.jsfun;

import android.content.Intent;

import z.com.systemutils.InitMainApplication;

public class Customfun {
    String result = "";
    private String funNo;

    public Customfun() {
    }

    public Customfun(String funNo) {
        this.funNo = funNo;
    }

    private void after(String result) {
        // No reply is sent when funNo is null or "0"; for example, funNo "5" sends "5$$$" followed
        // by the result.
        if (funNo != null && !funNo.equals("0")) FunJavaScriptfunction.result(funNo + "$$$" + result);
    }

    /**
     * @param data 参数
     *             自定义函数
     */
    public void testfun(String data) {
        System.out.println("接收到的参数：" + data);
        result = "这是返回的数据！";
        Intent intent = new Intent();
        intent.setAction("z.com.systemutils.webOfsocketBoard");// 发送广播
        // The broadcast carries the incoming data, not the reply string set above.
        intent.putExtra("result", data);
        InitMainApplication.getContext().sendBroadcast(intent);
        after(result);
    }
}
