/*
 * Formats epoch milliseconds as date strings in the default time zone, and parses "y-M-d" strings
 * back into milliseconds. The shortFormat methods build strings by hand from a GregorianCalendar,
 * padding each field below 10 with a leading zero, and each returns "" for an input of 0.
 * getLongTime1 breaks the date at "-" with split, then getDateLongTime turns the 1-based month
 * into Calendar's 0-based one. replace and dealNull are string helpers built on split, and the
 * last three methods use SimpleDateFormat instead.
 */
package z.com.systemutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 
 * 日期处理工具类
 */
public class DateUtils {
	/**
	 * Gives yyyy-MM-dd. For example, a Calendar.MONTH of 2 becomes "-03" and a day of 9 becomes
	 * "-09".
	 */
	public static String shortFormatDate(long myDate) {
		if (0 == myDate)
			return "";

		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(myDate);

		String result = "";
		
        // Calendar.MONTH counts from 0, so 1 is added before both the padding test and the output.
        if (cal.get(Calendar.MONTH) + 1 < 10) {
        	result = cal.get(Calendar.YEAR) + "-0" + (cal.get(Calendar.MONTH) + 1);
        } else {
        	result = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1);
        }		
		
        if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
        	result += "-0" + cal.get(Calendar.DAY_OF_MONTH);
        } else {
        	result += "-" + cal.get(Calendar.DAY_OF_MONTH);
        }		

		return result;
	}	
//"yyyy-MM-dd HH:mm:ss"
	public static String shortFormatDate2(long myDate) {
		if (0 == myDate)
			return "";

		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(myDate);

		String result = "";
		
        if (cal.get(Calendar.MONTH) + 1 < 10) {
        	result = cal.get(Calendar.YEAR) + "-0" + (cal.get(Calendar.MONTH) + 1);
        } else {
        	result = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1);
        }
		
        if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
        	result += "-0" + cal.get(Calendar.DAY_OF_MONTH);
        } else {
        	result += "-" + cal.get(Calendar.DAY_OF_MONTH);
        }
        
        if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
        	result += " 0" + cal.get(Calendar.HOUR_OF_DAY);
        } else {
        	result += " " + cal.get(Calendar.HOUR_OF_DAY);
        }
		
        if (cal.get(Calendar.MINUTE) < 10) {
        	result += ":0" + cal.get(Calendar.MINUTE);
        } else {
        	result += ":" + cal.get(Calendar.MINUTE);
        }
        
        if (cal.get(Calendar.SECOND) < 10) {
        	result += ":0" + cal.get(Calendar.SECOND);
        } else {
        	result += ":" + cal.get(Calendar.SECOND);
        }		
        
		return result;
	}		
	
	public static String shortFormatDate01(long myDate) { //只显示时间 HH:mm
		if (0 == myDate)
			return "";

		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(myDate);

		String result = "";
		
        
        // The hour step adds a leading space, and the trim on return removes it, so 9:05 gives
        // "09:05".
        if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
        	result += " 0" + cal.get(Calendar.HOUR_OF_DAY);
        } else {
        	result += " " + cal.get(Calendar.HOUR_OF_DAY);
        }
		
        if (cal.get(Calendar.MINUTE) < 10) {
        	result += ":0" + cal.get(Calendar.MINUTE);
        } else {
        	result += ":" + cal.get(Calendar.MINUTE);
        }
        
   
        return result.trim();

	}		
	
	
	/**
	 * Gives the same fields as shortFormatDate2, but written as yyyy-MM-dd_HH-mm-ss with no space
	 * or colon.
	 */
	public static String shortFormatDate9(long myDate) {
		if (0 == myDate)
			return "";

		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(myDate);

		String result = "";
		
        if (cal.get(Calendar.MONTH) + 1 < 10) {
        	result = cal.get(Calendar.YEAR) + "-0" + (cal.get(Calendar.MONTH) + 1);
        } else {
        	result = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1);
        }
		
        if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
        	result += "-0" + cal.get(Calendar.DAY_OF_MONTH);
        } else {
        	result += "-" + cal.get(Calendar.DAY_OF_MONTH);
        }
        
        if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
        	result += "_0" + cal.get(Calendar.HOUR_OF_DAY);
        } else {
        	result += "_" + cal.get(Calendar.HOUR_OF_DAY);
        }
		
        if (cal.get(Calendar.MINUTE) < 10) {
        	result += "-0" + cal.get(Calendar.MINUTE);
        } else {
        	result += "-" + cal.get(Calendar.MINUTE);
        }
        
        if (cal.get(Calendar.SECOND) < 10) {
        	result += "-0" + cal.get(Calendar.SECOND);
        } else {
        	result += "-" + cal.get(Calendar.SECOND);
        }		
        
		return result;
	}		
	
	/**
	 * Builds the same yyyy-MM-dd text as shortFormatDate.
	 */
	public static String shortFormatDate3(long myDate) {
		if (0 == myDate)
			return "";

		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(myDate);

		String result = "";
		
        if (cal.get(Calendar.MONTH) + 1 < 10) {
        	result = cal.get(Calendar.YEAR) + "-0" + (cal.get(Calendar.MONTH) + 1);
        } else {
        	result = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1);
        }
		
        if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
        	result += "-0" + cal.get(Calendar.DAY_OF_MONTH);
        } else {
        	result += "-" + cal.get(Calendar.DAY_OF_MONTH);
        }

		return result;
	}		

	public static String shortFormatDate4(long myDate) {
		if (0 == myDate)
			return "";

		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(myDate);

		String result = "";
		
        if (cal.get(Calendar.MONTH) + 1 < 10) {
        	result = cal.get(Calendar.YEAR) + "-0" + (cal.get(Calendar.MONTH) + 1);
        } else {
        	result = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1);
        }
		
        if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
        	result += "-0" + cal.get(Calendar.DAY_OF_MONTH);
        } else {
        	result += "-" + cal.get(Calendar.DAY_OF_MONTH);
        }
        
        
        String xq = "";
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday ("日") to 7 for Saturday ("六"), so each
        // possible value has a case.
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
        case 1:
        	xq = "日";
        	break;
        case 2:
        	xq = "一";
        	break;
        case 3:
        	xq = "二";
        	break;
        case 4:
        	xq = "三";
        	break;
        case 5:
        	xq = "四";
        	break;
        case 6:
        	xq = "五";
        	break;
        case 7:
        	xq = "六";
        	break;                	
        }
		
        result += ",星期" + xq;
		
		return result;
	}		
	
	/**
	 * Expects "year-month-day" with numeric parts. Fewer than three parts throws
	 * ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException. A null or
	 * empty date gives 0.
	 */
	public static long getLongTime1(String date) {
		long time = 0;
		if (null != date && !date.equals(""))
		{
			String[] dateInfo = split(date, "-");
			time = DateUtils.getDateLongTime(Integer.parseInt(dateInfo[0]),
					Integer.parseInt(dateInfo[1]), Integer
					.parseInt(dateInfo[2]));
		}
		return time;
	}
	
	public static long getDateLongTime(int year, int month, int day,
			int hourOfDay, int minute, int second) {
		Calendar myCalendar = Calendar.getInstance();
		// Milliseconds are not set, so they carry over from the moment getInstance was called.
		myCalendar.set(year, month - 1, day, hourOfDay, minute, second);
		
		Date curDate = myCalendar.getTime();
		return curDate.getTime();
	}	
	
	public static long getLongTime1(String date, int hour, int minute, int second) {
		long time = 0;
		if (null != date && !date.equals(""))
		{
			String[] dateInfo = split(date, "-");
			time = DateUtils.getDateLongTime(Integer.parseInt(dateInfo[0]),
					Integer.parseInt(dateInfo[1]), Integer
					.parseInt(dateInfo[2]), hour, minute, second);
		}
		return time;
	}	
	
	public static long getDateLongTime(int year, int month, int day) {
		Calendar myCalendar = Calendar.getInstance();
		// Only the date is set, so the result keeps the current hour, minute, second and
		// milliseconds. Because the default Calendar is lenient, it also rolls over: day 32 of
		// month 1 becomes day 1 of month 2.
		myCalendar.set(year, month - 1, day);
		Date curDate = myCalendar.getTime();
		return curDate.getTime();
	}

	/**
	 * 对指定的字符串按指定的分隔符进行替换，返回处理后的新串。<BR>
	 * 
	 * @param str
	 *            待处理的字符串
	 * @param substr
	 *            分隔符
	 * @param restr
	 *            替换后新的分隔符
	 * @return 返回处理后的新串
	 */
	public static String replace(String str, String substr, String restr) {
		// Splits on substr and joins the parts with restr, so replace("a-b-c","-","/") gives
		// "a/b/c". An empty str gives a zero-length array, and dealNull then turns the null result
		// into "".
		String returnstr = null;
		// 定义数组decompositions用来存储分解后的待处理的字符串
		String[] tmp = split(str, substr);
		// 判断分解是否成功
		if (tmp.length != 0) {
			returnstr = tmp[0];
			for (int i = 0; i < tmp.length - 1; i++) {
				returnstr = dealNull(returnstr) + restr + tmp[i + 1];
			}
		}
		returnstr = dealNull(returnstr);
		return returnstr;
	}

	/**
	 * 处理空字符串，如果传入的字符串为null，则返回空串，否则，直接反回传入的字符串。<BR>
	 * 
	 * @param str
	 *            字符串
	 * @return 处理后的字符串
	 */
	public static String dealNull(String str) {
		String returnstr = str;
		if (str == null) {
			returnstr = "";
		}
		return returnstr;
	}

	/**
	 * 对指定的字符串按指定的分隔符进行拆分，返回拆分后的数组。<BR>
	 * 
	 * @param source
	 *            待拆分的字符串
	 * @param div
	 *            分隔符
	 * @return 返回拆分后的数组
	 */
	public static String[] split(String source, String div) {
		// Works in two passes over the string: the first counts the separators to size the array,
		// and the second fills it. The divider is matched as literal text, not as a regex, and
		// empty pieces are kept. For example, split("a--b","-") finds separators at 1 and 2 and
		// gives ["a","","b"], and "a-" gives ["a",""]. An empty source gives a zero-length array.
		int intCount;
		int strlength;
		int arynum;
		int div_length = div.length();
		// 数组returnStr存储拆分后的字符串
		String[] returnStr;

		// 如果输入的字要拆分的字符为串不为空 并且 存在分隔符
		if (source.compareTo("") != 0) {
			if (source.indexOf(div) != -1) {
				intCount = 1;
				strlength = source.indexOf(div);
				// 得到大概有多少个字符串
				while (source.indexOf(div, strlength + div_length) != -1) {
					strlength = source.indexOf(div, strlength + div_length);
					intCount++;
				}
				arynum = intCount + 1;
			} else {
				intCount = 1;
				// 没有分隔符 函数返回的字符数据长度为1，该字符串就是指定的字符串
				arynum = 1;
			}
		} else {
			intCount = 0;
			// 源字符串为空，返回空数组
			arynum = 0;
		}

		returnStr = new String[arynum];
		if (source.compareTo("") != 0) {
			if (source.indexOf(div) != -1) {
				intCount = 1;
				strlength = source.indexOf(div);
				returnStr[0] = source.substring(0, strlength);
				while (source.indexOf(div, strlength + div_length) != -1) {
					int intIdex = source.indexOf(div, strlength + div_length);
					returnStr[intCount] = source.substring(strlength
							+ div_length, intIdex);
					strlength = source.indexOf(div, strlength + div_length);
					intCount++;
				}
				returnStr[intCount] = source.substring(strlength + div_length,
						source.length());
			} else {
				returnStr[0] = source.substring(0, source.length());
			}
		}
		return returnStr;
	}
	
	 /**
	  * time must be a decimal count of milliseconds, or Long.parseLong throws
	  * NumberFormatException.
	  */
	 public static String getdatafromlong(String time){
		 Date date = new Date(Long.parseLong(time));
		 SimpleDateFormat  formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 return formatter.format(date);
	 }
	 
	 public static String getNowday(){
		 Date date = new Date();
		 SimpleDateFormat  formatter = new SimpleDateFormat("yyyy-MM-dd");
		 return formatter.format(date);
	 }
	 
	 /**
	  * Parses time with beginformat and re-formats it with endformat. For example,
	  * ("HHmm","HH:mm","0930") gives "09:30". Text that does not match beginformat throws
	  * ParseException.
	  */
	 public static String getdatafromstrs(String beginformat,String endformat,String time) throws ParseException{
		 SimpleDateFormat formatter1   =   new   SimpleDateFormat(endformat);
		 SimpleDateFormat formatter2   =   new SimpleDateFormat(beginformat);
		 return formatter1.format(formatter2.parse(time));
	 }
	 
}
