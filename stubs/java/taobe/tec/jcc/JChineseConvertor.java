// Stand-in for JCC, the Java Chinese Converter (taobe.tec.jcc, not served by any Maven registry):
// simplified to traditional Chinese, handed on to the served opencc4j.
package taobe.tec.jcc;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

import java.io.IOException;

/**
 * 简繁转换（简体转繁体），由 opencc4j 完成。
 */
public class JChineseConvertor {
	private static JChineseConvertor instance;

	private JChineseConvertor() {
	}

	public static synchronized JChineseConvertor getInstance() throws IOException {
		if (instance == null) {
			instance = new JChineseConvertor();
		}
		return instance;
	}

	/**
	 * 简体转繁体
	 */
	public String s2t(String text) {
		return ZhConverterUtil.toTraditional(text);
	}
}
