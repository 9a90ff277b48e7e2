/*
 * Shows a grid of picture thumbnails where each list entry is a map: an entry with a non-null
 * "add" value draws the add-picture icon, and any other entry draws its "ItemImage" path or URL
 * through Glide. The adapter reads its cell size, owning activity, grid view, flags, callback and
 * list of viewable pictures from InitMainApplication.STATICMAP, under keys ending in the grid
 * number T, so several grids can share the map without clashing. Tapping the last cell opens
 * multi-picture selection and tapping any other cell opens the picture viewer. The viewer's delete
 * callback removes the entry from the adapter registered for T, refreshes it and reports the
 * remaining paths as one comma-joined string.
 */
package z.activity.commons;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.help3utils.LookMulPicsdeleteListener;
import z.com.help3utils.ZHandler;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * Describe:用来显示GRIDVIEW list数据的 adapter
 */

public class Z_gridview_pics_item_adapter extends BaseAdapter {

    List<HashMap<String, Object>> listItem;
    private Context context;
    /**
     * Grid number appended to every STATICMAP key this adapter reads, which ties the adapter to
     * one grid's settings.
     */
    private int T;

    public Z_gridview_pics_item_adapter(Context context, List<HashMap<String, Object>> listItem, int tno) {
        this.context = context;
        this.listItem = listItem;
        this.T = tno;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid draws no cells.
        return listItem != null ? listItem.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an entry's id shifts when an earlier entry is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Cells are recycled: a new cell is inflated and its ViewHolder stored as the tag only
        // when no recycled view is passed in; otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.z_gridview_pics_apapteritem, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Cells are square, with the side length stored for this grid. The cast unboxes the stored
        // value, so the key must hold an Integer before the first cell is drawn.
        int twidth = (int) InitMainApplication.STATICMAP.get("GRID_VIEW_WIDTH_IS" + T);
        try {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(twidth, twidth);
            lp.setMargins(0, 0, 0, 0);
            lp.height = twidth;
            lp.width = twidth;
            // 复用的格子可能被隐藏过（加图项到达最大值时），先恢复显示
            holder.img.setVisibility(View.VISIBLE);
            if (HelpUtils.isnotNull(listItem.get(position).get("add"))) {
                holder.img.setImageResource(R.drawable.z_addpic_focused);
                holder.img.setLayoutParams(lp);
                //判断如果先如果到达了最最大值的话 去掉加图的图标
                if (HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("GRID_VIEW_DO_OF_MAXOF_COUNTS"))) {
                    if (HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter" + T))) {
                        int cansetMaxCount = (int) InitMainApplication.STATICMAP.get("GRID_VIEW_DO_OF_MAXOF_COUNTS");
                        Z_gridview_pics_item_adapter zpicadapternow = (Z_gridview_pics_item_adapter) InitMainApplication.STATICMAP.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter" + T);
                        // Subtracting one from the registered adapter's count leaves out the add
                        // entry. With a maximum of 9 and 9 pictures plus the add entry (count 10),
                        // 9 equals 9 and the add icon is hidden.
                        if (cansetMaxCount == (zpicadapternow.getCount() - 1)) {
                            holder.img.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                //照片的路径
                String pathurlpic = listItem.get(position).get("ItemImage") + "";
                // Any path containing "http:" or "https:" is loaded as a URL; every other value is
                // read as a local file path.
                if (pathurlpic.contains("http:") || pathurlpic.contains("https:")) {
                    Glide.with(context).load(pathurlpic).placeholder(R.drawable.tip_no_data_pic)
                            .error(R.drawable.tip_no_data_pic).into(holder.img);
                } else {
                    Glide.with(context).load(new File(pathurlpic)).placeholder(R.drawable.tip_no_data_pic)
                            .error(R.drawable.tip_no_data_pic).into(holder.img);
                }

                holder.img.setLayoutParams(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is set again on every bind. This replaces the listener from the view's
        // previous position, so the captured position always matches the entry shown.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当点击到 +号的时候直接
                if (position == listItem.size() - 1) {
                    PhoneUtils.openOfselectMulpicsfunc((Activity) InitMainApplication.STATICMAP.get("GRID_VIEW_ACTIVITY" + T),
                            (GridView) InitMainApplication.STATICMAP.get("GRID_VIEW_SETTINGIS" + T), T);
                } else {
                    // Both flags are unboxed from STATICMAP, so they must be set for this grid
                    // before a picture cell is tapped. When the look flag is false, the tap does
                    // nothing.
                    boolean dolook = (boolean) InitMainApplication.STATICMAP.get("GRID_VIEW_DO_OF_LOOK" + T);
                    boolean dodelete = (boolean) InitMainApplication.STATICMAP.get("GRID_VIEW_DO_OF_DELETE" + T);
                    if (dolook) {
                        ZHandler handler = new ZHandler(new LookMulPicsdeleteListener() {
                            @Override
                            public void lookdeleteMulpicsuccess() {
                                // The viewer leaves the index of the deleted picture in the
                                // temporary map. It is applied to the adapter registered for this
                                // grid, which need not be this instance.
                                int deleteposition = (int) InitMainApplication.getTmpMap("LOOK_PICS_DELETE_OF_POSITION");
                                if (HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter" + T))) {
                                    Z_gridview_pics_item_adapter zpicadapter = (Z_gridview_pics_item_adapter) InitMainApplication.STATICMAP.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter" + T);
                                    zpicadapter.deleteOneitem(deleteposition);
                                    zpicadapter.notifyDataSetChanged();
                                    //然后调用回调 这时候 需要吧回调的列表传入
                                    CompleteFuncData delefunsuccess = (CompleteFuncData) InitMainApplication.STATICMAP.get("GRID_VIEW_COMPLETEFUN" + T);
                                    List<HashMap<String, Object>> listOlds = zpicadapter.getItemAll();
                                    // Publishes the new count, with the add entry included.
                                    InitMainApplication.STATICMAP.put("Z_Z_Z_NOW_OF_THE_COUNT_IS_HOWMANY", zpicadapter.getCount());
                                    // 最后一项是加图的图标，不计入结果
                                    String result = "";
                                    // Example: entries a, b and the add entry give m = 0..1, which
                                    // builds "a,b,"; the trailing comma is then cut to give "a,b".
                                    for (int m = 0; m < listOlds.size() - 1; m++) {
                                        result += listOlds.get(m).get("ItemImage") + ",";
                                    }
                                    if (HelpUtils.isnotNull(result))
                                        result = result.substring(0, result.length() - 1);
                                    delefunsuccess.success(result);
                                }
                            }
                        });
                        // Without the delete flag, the viewer gets a null handler, so no deletion
                        // can call back into this grid.
                        ZHandler thishandler = null;
                        if (dodelete) {
                            thishandler = handler;
                        }
                        //看大图在系统中
                        PhoneUtils.openOfLookMulpics((Activity) InitMainApplication.STATICMAP.get("GRID_VIEW_ACTIVITY" + T),
                                (List<HashMap<String, Object>>) InitMainApplication.STATICMAP.get("Z_Z_Z_LOOKS_PICS_ALL" + T),
                                thishandler, dodelete, true, true, 4, position);
                    }
                }

            }
        });

        return convertView;
    }

    /**
     * Appends the given entries in order after the existing ones; the grid redraws only after
     * notifyDataSetChanged.
     */
    public void addItem(List<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            listItem.add(list.get(i));
        }
    }

    public void emptyItem() {
        if (listItem != null) {
            listItem.clear();
        }
    }

    public List<HashMap<String, Object>> getItemAll() {
        return listItem;
    }

    /**
     * Removes by index and shifts later entries down by one; an index outside the list throws.
     */
    public void deleteOneitem(int position) {
        listItem.remove(position);
    }

    /**
     * Caches the cell's image view so recycled cells skip the view lookup.
     */
    static class ViewHolder {
        private ImageView img;

        private ViewHolder(View view) {
            img = (ImageView) view.findViewById(R.id.z_gridview_pics_apapteritem_iv);
        }
    }
}
