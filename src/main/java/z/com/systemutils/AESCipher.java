/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, turning text into UTF-8
 * bytes and ciphertext into Base64. The key is built from a password string by getKey, so
 * encryptString and decryptString must get the same password for a round trip. Failures are
 * printed and turned into a default return value rather than thrown.
 */
package z.com.systemutils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESCipher {
	

	public String encryptString(String content, String key){
	    // Stays empty if any step throws, including a null content, so callers get an empty string
	    // instead of an exception.
	    String jiami = "";
	    try {
	    	byte[] input = encrypt(key, content.getBytes("UTF8"));
	    	
	    	// Base64.DEFAULT inserts line breaks in long output; decryptString decodes with the
	    	// same flag, which accepts them.
	    	jiami = Base64.encodeToString(input, Base64.DEFAULT); //用base64编码
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return jiami;
	}
	public String decryptString(String content, String key){
		// Null or empty input returns null before any decoding is tried.
		if (TextUtils.isEmpty(content))
			return null;
	    // Remains null if Base64 decoding, decryption (for example with a different password,
	    // which usually fails on padding) or the UTF-8 conversion throws.
	    String jiemi = null;
	    try {
	    	byte[] b = Base64.decode(content, Base64.DEFAULT); //用base64解码
	        byte[] output = decrypt(key, b);
	        jiemi = new String(output, "UTF8");
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return jiemi;
	}
	private byte[] decrypt(String seedKey, byte[] cleartext) throws Exception {

		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, getKey(seedKey));
		byte[] result = cipher.doFinal(cleartext);
		return result;
	}

	private byte[] encrypt(String seedKey, byte[] cleartext) throws Exception {

		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, getKey(seedKey));
		byte[] result = cipher.doFinal(cleartext);
		return result;
	}

	/**
	 * Exceptions from here, such as a null password, propagate through encrypt or decrypt to the
	 * catch blocks of the public methods.
	 */
	private static SecretKeySpec getKey(String mPassword)
			throws UnsupportedEncodingException {
		// 生成128位AES密钥
		// Generating a 128-bit AES Key
		int keyLength = 128;
		// 生成密钥数组长度
		// Generating Keys Array Length
		byte[] keyBytes = new byte[keyLength / 8];
		// 清空数组，初始化数组全部为0
		// clear array, all init 0
		Arrays.fill(keyBytes, (byte) 0x00);
		// mPassword超出数组长度的部分会被截掉，不足的部分补0
		// mPassword is truncated or zero-padded to the key length
		byte[] passwordBytes = null;
		passwordBytes = mPassword.getBytes("UTF-8");
		// 将字节数组拷贝到密钥字节数组当中
		// generating key
		int length = passwordBytes.length < keyBytes.length ? passwordBytes.length
				: keyBytes.length;
		// Example: a 5-byte password fills bytes 0 to 4 and bytes 5 to 15 stay 0; a 20-byte
		// password keeps only its first 16 bytes.
		System.arraycopy(passwordBytes, 0, keyBytes, 0, length);
		// 生产密钥
		SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
		return key;
	}

	//演示加密和解密
	public static void demo(){
		String plainTxt = "1";
		String key = "YOUR_AES_KEY_16B";
		
	    // Round trip with the same password, so the second printed line is the original text.
	    AESCipher jm = new AESCipher();
	    String jr = jm.encryptString(plainTxt, key); //加密
	    System.out.println(jr);
	    String mingwen = jm.decryptString(jr, key);   //解密
	    System.out.println(mingwen);
	}
	/**
	 * Encrypts only and prints the Base64 text.
	 */
	public static void main(String[] args){
		String plainTxt = "1";
		String key = "YOUR_AES_KEY_16B";
		
	    AESCipher jm = new AESCipher();
	    String jr = jm.encryptString(plainTxt, key); //加密
	    System.out.println(jr);
	}
}
