/*
 * Sends one file as a hand-built multipart/form-data POST: a part header naming the file, the file
 * bytes copied in 4096-byte chunks, then the closing boundary. The whole reply is then read and
 * decoded as UTF-8. Any exception inside the try gives "", and the finally block disconnects in
 * both cases.
 */
package z.com.systemutils.Thread;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 普通文件上传：multipart/form-data POST（文件字段 "Filedata"，与上传地址 UPLODEFILEURL 一致）。
 */
public class UploadUtil {

	private static final String LINE_END = "\r\n";

	/**
	 * 上传文件，返回服务器的内容；失败时返回 ""。
	 */
	public static String uploadFile(File file, String url) {
		// A random UUID as boundary makes a clash with bytes inside the file very unlikely.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url.trim()).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			StringBuilder head = new StringBuilder();
			head.append("--").append(boundary).append(LINE_END);
			head.append("Content-Disposition: form-data; name=\"Filedata\"; filename=\"").append(file.getName())
					.append("\"").append(LINE_END);
			head.append("Content-Type: application/octet-stream").append(LINE_END);
			head.append(LINE_END);
			dos.write(head.toString().getBytes("UTF-8"));
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[4096];
			int len;
			while ((len = is.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
			}
			is.close();
			// The leading CRLF ends the file data, and the "--" after the boundary marks the end
			// of the whole body.
			dos.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			dos.flush();
			dos.close();
			// Getting the input stream sends the request and waits for the reply; an error status
			// of 400 or more throws here and ends in the catch.
			InputStream input = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((len = input.read(bytes)) != -1) {
				bos.write(bytes, 0, len);
			}
			input.close();
			return new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
