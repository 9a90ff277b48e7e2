/*
 * Reports whether external storage is mounted and returns its root path, or an empty string when
 * it is not.
 */
package z.com.basic;

import android.os.Environment;

public class StoreHelper {
	/**
	 * 判断SDCard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
	 * 
	 * @return
	 */
	public static boolean isSDCard() {
		 boolean b;
          if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
          b= true;
          else
          b= false;
          return b;
	}

	/**
	 * 获取SD卡根目录路径
	 * 
	 * @return
	 */
	public static String getSDDir() {
		// Callers that build paths on this get one starting at the file-system root when no
		// storage is mounted.
		return isSDCard()?Environment.getExternalStorageDirectory().getPath():"";
		 
	}

}
