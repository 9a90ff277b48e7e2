/*
 * Wraps one shared SharedPreferences instance with typed getters and setters, reflection-based
 * saving and loading of whole objects, and a comma-separated history list that feeds an
 * AutoCompleteTextView. Every accessor goes through the static sp field, which is read once from
 * InitMainApplication when the class loads. If sp is null at that point, the getters return fixed
 * defaults and the setters do nothing. save and getObjectFromSp pair up through field names used
 * as keys: saveField writes each declared field, getFieldFromSp reads it back as text, and
 * setValueToFiled parses that text into the field. saveHistory prepends entries that dropTextView
 * later splits and filters.
 */
package z.com.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.InitMainApplication;

public class SpFile {
	/**
	 * Read once when the class is initialized, so the preferences must already exist in
	 * InitMainApplication before SpFile is first used; a later change to that static is not seen
	 * here.
	 */
	protected static SharedPreferences sp= InitMainApplication.SHAREPreferences;
	
	/**
	 * 清除sp文件内容
	 */
	public static void clearData(){
		if(sp!=null&&sp.edit() != null){
			 // commit() writes synchronously, so the file is empty once this returns; every put
			 // method below uses the same edit-then-commit pattern.
			 sp.edit().clear().commit();
		}
		
	}
	/**
	 * 获取sp值
	 * @param filedName
	 * @return
	 */
	public static String getString(String filedName) {
		return sp!=null?sp.getString(filedName, ""):"";
	}
	/**
	 * 获取sp值
	 * @param filedName
	 * @return
	 */
	public static int getInt(String filedName){
		// A missing key and a null sp both give 0, so a stored 0 cannot be told apart from an
		// absent value; the float, long and boolean getters follow the same rule with 0 or false.
		return sp!=null?sp.getInt(filedName, 0):0;
	}
	/**
	 * 获取sp值
	 * @param filedName
	 * @return
	 */
	public static float getFloat(String filedName){
		return sp!=null?sp.getFloat(filedName, 0):0;
	}
	/**
	 * 获取sp值
	 * @param filedName
	 * @return
	 */
	public static long getLong(String filedName){
		return sp!=null?sp.getLong(filedName, 0):0;
	}
	/**
	 * 获取sp值
	 * @param filedName
	 * @return
	 */
	public static boolean getBoolean(String filedName){
		return sp!=null?sp.getBoolean(filedName, false):false;
	}
	public static boolean getTBoolean(String filedName){
		// Unlike getBoolean, a missing key reads as true, but a null sp still gives false.
		return sp!=null?sp.getBoolean(filedName, true):false;
	}
	/**
	 * 设置值
	 * @param key
	 * @param value
	 */
	public static void putString(String key, String value) {
		    if(sp!=null&&sp.edit() != null){
		    	 sp.edit().putString(key, value).commit();
		    }
	}
	/**
	 * 设置值
	 * @param key
	 * @param value
	 */
	public static void putInt(String key, int value) {
		    if(sp!=null&&sp.edit() != null){
		    	 sp.edit().putInt(key, value).commit();
		    }
	}
	/**
	 * 设置值
	 * @param key
	 * @param value
	 */
	public static void putFloat(String key, float value) {
		    if(sp!=null&&sp.edit() != null){
		    	 sp.edit().putFloat(key, value).commit();
		    }
	}
	/**
	 * 设置值
	 * @param key
	 * @param value
	 */
	public static void putLong(String key, long value) {
		    if(sp!=null&&sp.edit() != null){
		    	 sp.edit().putLong(key, value).commit();
		    }
	}
	/**
	 * 设置boolean值
	 * @param key
	 * @param value
	 */
	public static void putBoolean(String key, boolean value){
		
		if(sp!=null&&sp.edit() != null){ 
			sp.edit().putBoolean(key, value).commit();
		}
	}
	/**
	 * 存object
	 * @param key
	 * @param value
	 */
	public static void putObject(String key, Object value) {
	}
    /**
     * 保存对象到SP中.
     * @param object
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public static void save(Object object)throws IllegalArgumentException, IllegalAccessException{
    	// getDeclaredFields covers only the class's own fields, not inherited ones, and includes
    	// static ones; each field name becomes a key, so two saved classes with a field of the
    	// same name overwrite each other's value.
    	Field[] fields = object.getClass().getDeclaredFields();
    	for (Field field : fields) {
			saveField(field, sp, object);
		}   
		
    }
    /**
     * 根据Clazz从sp读取出来转换为Object对象.
     * @param classzz 目标类
     * @return
     */
    public static Object getObjectFromSp(Class<?> classzz)throws InstantiationException, IllegalAccessException {
    	// newInstance needs an accessible no-argument constructor; its checked exceptions go to
    	// the caller, unlike the per-field failures caught below.
    	Object object = classzz.newInstance();
    	Field[] fields = object.getClass().getDeclaredFields();
    	for (Field field : fields) {
    		try {
    			// A short or double field reads back as an empty string, and parsing that throws
    			// NumberFormatException, which is an IllegalArgumentException, so it is caught on
    			// the next line and the field keeps its constructor value.
    			setValueToFiled(field,object, getFieldFromSp(field,sp));
    		} catch (IllegalArgumentException e) {
    			e.printStackTrace();
    		} catch (IllegalAccessException e) {
    			e.printStackTrace();
    		}
    	}
    	return object;
    }
    /**保存Value到文件中*/
    private static void saveField(Field field,SharedPreferences sp,Object object)throws IllegalArgumentException, IllegalAccessException{
    	field.setAccessible(true);//To access a private variable
    	Class fildType = field.getType();
    	if (String.class == fildType || char.class == fildType || Character.class == fildType){
    		// Text, char and Character fields are stored as strings before the null check, so a
    		// null String field is saved as the text null and loads back as that text.
    		sp.edit().putString(field.getName(), String.valueOf(field.get(object))).commit();
    	} else if (field.get(object) == null) {
    		// An empty Integer, Boolean, Long or Float box is not stored, so it reads back as 0 or false.
    		sp.edit().remove(field.getName()).commit();
    	} else if (int.class == fildType || Integer.class == fildType){
    		// These casts unbox, which is why the null check comes first; a double, short, Date or
    		// any other field type matches no branch and is not written.
    		sp.edit().putInt(field.getName(), (Integer) field.get(object)).commit();
    	} else if (boolean.class == fildType || Boolean.class == fildType){
    		sp.edit().putBoolean(field.getName(), (Boolean) field.get(object)).commit();
    	} else if (long.class == fildType || Long.class == fildType){
    		sp.edit().putLong(field.getName(), (Long) field.get(object)).commit();
    	} else if (float.class == fildType || Float.class == fildType){
    		sp.edit().putFloat(field.getName(), (Float) field.get(object)).commit();
    	}
    }
    /**根据field类型，拿到相应的值，赋值给Object*/
    public static void setValueToFiled(Field field ,Object object,String fieldValue)throws IllegalArgumentException, IllegalAccessException {  
        field.setAccessible(true);  
        Class fieldType = field.getType();  
        if (int.class == fieldType|| Integer.class == fieldType) {  
            // In the loading path fieldValue comes from getFieldFromSp; other callers must pass
            // text the parser accepts, e.g. 42 for an int, or NumberFormatException reaches them.
            Integer value = Integer.parseInt(fieldValue);  
            field.set(object, value);  
        } else if (String.class == fieldType) {  
            field.set(object, fieldValue);  
        } else if (long.class == fieldType || Long.class == fieldType) {  
            Long value = Long.parseLong(fieldValue);  
            field.set(object, value);  
        } else if (float.class == fieldType || Float.class == fieldType) {  
            Float value = Float.parseFloat(fieldValue);  
            field.set(object, value);  
        } else if (short.class == fieldType || Short.class == fieldType) {  
            Short value = Short.parseShort(fieldValue);  
            field.set(object, value);  
        } else if (double.class == fieldType || Double.class == fieldType) {  
            Double value = Double.parseDouble(fieldValue);  
            field.set(object, value);  
        } else if ((char.class == fieldType || Character.class == fieldType) && fieldValue.length() == 1) {  
            // A char is stored as its one-letter text; a value never saved (empty) or a null
            // Character ("null") leaves the field as it is.
            Character value = fieldValue.charAt(0);  
            field.set(object, value);  
        } else if (Date.class == fieldType) {  
            // The text must match this pattern; a parse failure is caught below and the field is
            // left unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
            try {  
                Date date = sdf.parse(fieldValue);  
                field.set(object, date);  
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
        }else if (boolean.class == fieldType || Boolean.class == fieldType){
        	// parseBoolean gives true only for true in any letter case; any other text gives
        	// false.
        	field.set(object, Boolean.parseBoolean(String.valueOf(fieldValue)));
        }
    }
    /**根据field的类型，拿出对应类型的值*/
    private static String getFieldFromSp(Field field, SharedPreferences sp) {
    	field.setAccessible(true);//To access a private variable
    	Class fildType = field.getType();
    	if (String.class == fildType || char.class == fildType || Character.class == fildType){
    		// Defaults mirror the typed getters, so an absent key loads as empty text, 0 or false.
    		return sp.getString(field.getName(), "");
    	} else if (int.class == fildType || Integer.class == fildType){
    		return String.valueOf(sp.getInt(field.getName(), 0));
    	} else if (boolean.class == fildType || Boolean.class == fildType){
    		return String.valueOf(sp.getBoolean(field.getName(), false));
    	} else if (long.class == fildType || Long.class == fildType){
    		return String.valueOf(sp.getLong(field.getName(), 0));
    	} else if (float.class == fildType || Float.class == fildType){
    		return String.valueOf(sp.getFloat(field.getName(), 0));
    	}
    	return "";
    }
    /** 智能历史记录 */
    public static void dropTextView(Context context,
    		AutoCompleteTextView actv, String filed, String key) {
        // History is kept under the key filed as comma-joined text; split drops trailing empty
        // pieces, so b,a, gives the two entries b and a.
        String[] hisArrays = getString(filed) // 从SharedPreferences获取数据
                .split(",");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.droptext, hisArrays);
        // 根据输入的内容过滤显示的内容
        int size=hisArrays.length;
        StringBuffer keyFilter=new StringBuffer();
        for(int i=0;i<size;i++){
        	// contains is case-sensitive and an empty key matches every entry; for history b,a and
        	// key a, keyFilter becomes a, and the dropdown lists only a.
        	if(hisArrays[i].contains(key)){
        		keyFilter.append(hisArrays[i]).append(",");
        	}
        }
        if(keyFilter.toString().split(",").length!=0){
        	 String[] filters=keyFilter.toString().split(",");
             adapter = new ArrayAdapter<String>(context,
                     R.layout.droptext, filters);
        }
       
        actv.setAdapter(adapter);
        actv.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT); 
        actv.setThreshold(1);// 最少字符为1
        actv.setOnFocusChangeListener(new View.OnFocusChangeListener() {// 获取焦点时也提示显示历史纪录

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cast holds because this listener is attached only to actv.
                AutoCompleteTextView view = (AutoCompleteTextView) v;
                if (hasFocus) {
                    view.showDropDown();
                }
            }
        });
    }
    /**
     * Prepends saveStr with a trailing comma, so the newest entry comes first: saving "a" then "b"
     * gives "b,a,". A string already in the list is not added again.
     */
    public static void saveHistory(String saveStr,String spField) {
        String longhistory = getString(spField);
        // Both sides get a leading comma so that only whole entries match: with history ab, the
        // check looks for ,b, in ,ab, and finds none, so b is still added.
        if (!(","+longhistory).contains(","+saveStr+",")) {
            StringBuilder sb = new StringBuilder(longhistory);
            sb.insert(0, saveStr+",");
            putString(
            		spField, sb.toString());
        }
    }
}
