/*
 * Fills a grid with names from one list and pairs each cell with the code at the same index of a
 * second list. Clicking a cell sends a Message to the given Handler. Its Bundle carries a fixed
 * "msg" marker that the receiver checks and a "position" value joined as code,name.
 */
package z.com.help3selectPath;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import z.com.dravevel.sample.zskuangjia.R;

public class HotofCityadapter extends BaseAdapter {
    LinearLayout.LayoutParams params;
    private ArrayList<String> mNameList = new ArrayList<>();
    /**
     * Must hold at least as many entries as mNameList, since getView reads both lists at the same
     * index.
     */
    private ArrayList<String> mNameListcode = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;
    Handler handlerget;

    public HotofCityadapter(Context context, ArrayList<String> NameList,ArrayList<String> NameListcode, Handler handlerget) {
        this.mNameListcode = NameListcode;
        this.handlerget = handlerget;
        this.mNameList = NameList;
        mContext = context;
        //根据context上下文加载布局
        mInflater = LayoutInflater.from(context);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
    }

    @Override
    public int getCount() {
        //How many items are in the data set represented by this Adapter.
        //在此适配器中所代表的数据集中的条目数
        return mNameList.size();
    }

    @Override
    public Object getItem(int position) {
        // Get the data item associated with the specified position in the data set.
        //获取数据集中与指定索引对应的数据项
        return mNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        //Get the row id associated with the specified position in the list.
        //获取在列表中与指定索引对应的行id
        return position;
    }

    //Get a View that displays the data at the specified position in the data set.
    //获取一个在数据集中指定索引的视图来显示数据

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder pattern: a recycled convertView carries its ItemViewTag, so the TextView lookup
        // runs only once per inflated row.
        final ItemViewTag viewTag;

        //如果缓存convertView为空，则需要创建View
        if(convertView == null)
        {
            convertView = mInflater.inflate(R.layout.z_getpathpage_gridview_hot_item, null);
            //根据自定义的Item布局加载布局
            viewTag = new ItemViewTag((TextView) convertView.findViewById(R.id.z_grid_hot_of_name_text));
            convertView.setTag(viewTag);
        }else {
            viewTag = (ItemViewTag) convertView.getTag();
        }

        final String Nameis= mNameList.get(position);
        final String Namecode= mNameListcode.get(position);
       viewTag.mName.setText(mNameList.get(position));

        // The listener is set again on every bind, so a recycled view always sends the name and
        // code of the position it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh Message and Bundle are built per click; the receiver reads the keys
                // "msg" and "position".
                Message msg = new Message();
                Bundle b = new Bundle();// 存放数据
                b.putString("msg", "1595899991");
                b.putString("position", Namecode+","+Nameis);
                msg.setData(b);

                // Without a handler the click is ignored.
                if (handlerget != null) {
                    handlerget.sendMessage(msg);
                }

            }
        });
        return convertView;
    }
    /**
     * Row holder kept in the view's tag; holds only the name TextView.
     */
    class ItemViewTag //这是一个内部类，用于描述每个Item中的View对象
    {
        protected TextView mName;
        public ItemViewTag(TextView name) {
            this.mName = name;
        }
    }
}
