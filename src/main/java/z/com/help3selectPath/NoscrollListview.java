/*
 * List view that, on construction, adds a header that cannot be selected and holds a
 * current-location label and a grid of hot cities. Taps on the label and on grid cells both reach
 * the GridItemclickinterface as comma-joined text. Grid taps travel as Messages from
 * HotofCityadapter to handlerget, which checks the marker and forwards the "position" value. The
 * listener must be set with setOneGridOnItemListener before any tap.
 */
package z.com.help3selectPath;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.jsfun.FunJavaScriptfunction;
import z.com.systemutils.HelpUtils;

public class NoscrollListview extends ListView {

    TextView now_dingwei;

    public NoscrollListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragListView(context);
    }

    public NoscrollListview(Context context) {
        super(context);
        initDragListView(context);
    }

    public NoscrollListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDragListView(context);
    }

    View mHeadView = null;

    public void initDragListView(Context context)
    {
        initHeadView(context);
    }

    /**
     * Field initializers such as handlerget have already run here, because each constructor calls
     * this after super(...) returns.
     */
    public void initHeadView(Context context)
    {
        mHeadView = LayoutInflater.from(context).inflate(R.layout.z_getpathpage_head, null);
        now_dingwei= (TextView)mHeadView.findViewById(R.id.z_now_ding_wei_pathname);
        String nowpath="暂无定位信息";
        try {
            // The location string is split on commas: field 1 is shown, and field 2 then field 1
            // form the click text. With only two fields, field 1 is still shown, but the exception
            // from reading field 2 is caught before any click listener is set.
            if(HelpUtils.isnotNull(FunJavaScriptfunction.getgaodemappathname("all"))){
                String path3info= FunJavaScriptfunction.getgaodemappathname("all");
                nowpath=path3info.split(",")[1];
                final String txt=path3info.split(",")[2]+","+nowpath;
                now_dingwei.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // gridItemclickinterface is read at tap time, so it must be set by then or
                        // this call fails on null.
                        gridItemclickinterface.getClickText(txt);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays at the default text when the location is empty or the lookup throws.
        now_dingwei.setText(nowpath);

        grid= (GridView)mHeadView.findViewById(R.id.z_hot_city_grid);
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT)); //设置点击后无颜色

        ArrayList<String> hotlist=new ArrayList<>();
        hotlist.add("成都");
        hotlist.add("杭州");
        hotlist.add("青岛");
        hotlist.add("大连");
        hotlist.add("昆明");
        hotlist.add("苏州");
        hotlist.add("桂林");
        hotlist.add("厦门");
        hotlist.add("香港");
        hotlist.add("大理");
        hotlist.add("北京");
        hotlist.add("上海");
        hotlist.add("三亚");
        hotlist.add("西安");
        hotlist.add("武汉");

        // Parallel to hotlist: same length and order, and every city gets the same code here.
        ArrayList<String> hotlistcode=new ArrayList<>();
        hotlistcode.add("123541");
        hotlistcode.add("123541");
        hotlistcode.add("123541");
        hotlistcode.add("123541");
        hotlistcode.add("123541");
        hotlistcode.add("123541");
        hotlistcode.add("123541");
        hotlistcode.add("123541");
        hotlistcode.add("123541");
        hotlistcode.add("123541");
        hotlistcode.add("123541");
        hotlistcode.add("123541");
        hotlistcode.add("123541");
        hotlistcode.add("123541");
        hotlistcode.add("123541");
        // handlerget receives the adapter's click messages and turns them into getClickText calls.
        grid.setAdapter(new HotofCityadapter(context,hotlist,hotlistcode,handlerget));

        mHeadView.getMeasuredWidth();
        int mHeadViewHeight = mHeadView.getMeasuredHeight();
        //第三个参数为false：表头不可选中
        addHeaderView(mHeadView, null, false);
        mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);

    }

    /**
     * Receives "code,name" text from grid taps and the third-field,second-field text from the
     * location label.
     */
    GridItemclickinterface gridItemclickinterface;
    public void setOneGridOnItemListener(GridItemclickinterface gridItemclickinterface) {
        this.gridItemclickinterface= gridItemclickinterface;
    }
    public interface GridItemclickinterface {
        public void getClickText(String text);
    }

     GridView grid;

    /**
     * Created without a Looper, so it runs on the thread that builds the view; get(...) + "" turns
     * a missing key into the text "null" instead of throwing, and only messages with the adapter's
     * marker are forwarded.
     */
    private Handler handlerget = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
           String msgtxt= msg.getData().get("msg")+"";
            msgtxt=msgtxt.trim();
            if(msgtxt.equals("1595899991")){
                String txt= msg.getData().get("position")+"";
                gridItemclickinterface.getClickText(txt);
            }
        }
    };


}
