/*
 * Turns JSON text into plain Maps and Lists with org.json: arrays of objects become lists of maps,
 * and a JSON null or the text null becomes an empty string. getObjfromJson reuses
 * getListfromJsonStr for array values. Parse errors are printed, and the partial result is
 * returned.
 */
package z.com.systemutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
	/**
	 * 根据json字符串获得list集合
	 */
	public static List getListfromJsonStr(String str) {
		List list = new ArrayList();
		JSONArray ja;
		try {
			// The test runs on the untrimmed string, so text with leading whitespace yields an
			// empty list. Every element must be an object; a number or string element throws and
			// ends the loop, keeping the maps built so far.
			if(str.startsWith("[")){
				ja = new JSONArray(str.trim());
				for(int i=0;i<ja.length();i++){
					Map<String,Object> map = new HashMap<String,Object>();
					JSONObject jo = ja.getJSONObject(i);
					Iterator<String> ito = jo.keys();
					while(ito.hasNext()){
						String key = ito.next().trim();
						if(key==null||key.trim().equals("")){
							continue;
						}
						// Matches JSONObject.NULL and any string spelled null in any case, e.g.
						// a:null, b:"NULL", c:3 gives empty strings for a and b and 3 for c.
						if(jo.get(key)==null||jo.get(key).toString().trim().toLowerCase().equals("null")){
							map.put(key.trim(), "");
						}else{
							Object o =jo.get(key);
							map.put(key.trim(), o);
						}
					}
					list.add(map);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	public static List getListfromJsonRows(String str) {
		List list = new ArrayList();
		JSONArray ja;
		try {
			// Expects an object with a rows key. A missing key throws and an empty rows value
			// skips parsing, so both give an empty list; otherwise the rows text is parsed again
			// as an array of objects.
			JSONObject obj=new JSONObject(str);
			if(!obj.getString("rows").equals("")){
				ja = new JSONArray(obj.getString("rows"));
				for(int i=0;i<ja.length();i++){
					Map<String,Object> map = new HashMap<String,Object>();
					JSONObject jo = ja.getJSONObject(i);
					Iterator<String> ito = jo.keys();
					while(ito.hasNext()){
						String key = ito.next().trim();
						if(key==null||key.trim().equals("")){
							continue;
						}
						if(jo.get(key)==null||jo.get(key).toString().trim().toLowerCase().equals("null")){
							map.put(key.trim(), "");
						}else{
							Object o =jo.get(key);
							map.put(key.trim(), o);
						}
					}
					list.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 根据json字符串获得Map对象
	 */
	public static Map<String,Object> getObjfromJson(String str) {
		// Returns null when str is not a JSON object, since the map is only created after parsing
		// succeeds.
		JSONObject obj = null;
		Map<String,Object> map = null;
		try {
			 obj  = new JSONObject(str);
			 map = new HashMap<String,Object>();
				Iterator<String> ito = obj.keys();
				while(ito.hasNext()){
					String key = ito.next().trim();
					if(key==null||key.trim().equals("")){
						continue;
					}
					if(obj.get(key)==null||obj.get(key).toString().trim().toLowerCase().equals("null")){
						map.put(key.trim(), "");
					}else{
						Object o =obj.get(key);
						// Array values are converted to lists of maps through their JSON text,
						// while nested objects stay JSONObject instances.
						if(o instanceof JSONArray){
							List list = getListfromJsonStr(obj.get(key).toString());
							map.put(key.trim(), list);
						}else{
							map.put(key.trim(), o);
						}
					}
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return map;
	}
	/**
	 * 获得指定的值，根据key
	 * @throws JSONException 
	 */
	public static Object getObjectfromJsonStr(String json,String key) throws JSONException {
		JSONObject jo = new JSONObject(json);
		return jo.get(key);
	}

}
