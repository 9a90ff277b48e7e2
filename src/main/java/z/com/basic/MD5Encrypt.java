/*
 * Hashes text, encoded as UTF-8, with MD5 and returns the digest as hex.
 */
package z.com.basic;

import java.security.MessageDigest;

/**
 * MD5 加密
 */
public class MD5Encrypt {

	/**
	 * 32 位小写十六进制的 MD5（UTF-8 编码）
	 */
	public static String MD5LowerEncode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff removes sign extension and %02x pads each byte, so the 16 bytes give
				// exactly 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 与 UTF-8 在所有平台上都存在
			throw new RuntimeException(e);
		}
	}
}
