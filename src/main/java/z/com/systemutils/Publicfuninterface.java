/*
 * Two callbacks that each receive a view, a map of values, a position and a data string.
 */
package z.com.systemutils;

import android.view.View;

import java.util.HashMap;

public interface Publicfuninterface {
	public void setinitfuncpublic(View view,HashMap<String, Object> map,int position,String datastr);
	public void setinitdatacpublic(View view,HashMap<String, Object> map,int position,String datastr);
}
