/*
 * Counts upload bytes by wrapping the output stream in writeTo: the parent entity writes its parts
 * through CountingOutputStream, which forwards each write and then reports the running total to
 * the listener. A null listener is allowed, and counting then goes on without reports.
 */
package z.com.systemutils.Thread;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 会报告进度的 multipart 请求体：写出时把累计写出的字节数交给 ProgressListener。
 */
public class CustomMultipartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public CustomMultipartEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new CountingOutputStream(outstream, listener));
	}

	/**
	 * 已写出字节数的回调
	 */
	public interface ProgressListener {
		void transferred(long num);
	}

	private static class CountingOutputStream extends FilterOutputStream {
		private final ProgressListener listener;
		/**
		 * Starts at zero on each writeTo call, since a new stream is made every time.
		 */
		private long transferred = 0;

		CountingOutputStream(OutputStream out, ProgressListener listener) {
			super(out);
			this.listener = listener;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Forwarded before counting, so a write that throws is not counted;
			// FilterOutputStream's write(byte[]) routes here, so whole-array writes are counted as
			// well.
			out.write(b, off, len);
			transferred += len;
			if (listener != null) {
				listener.transferred(transferred);
			}
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			if (listener != null) {
				listener.transferred(transferred);
			}
		}
	}
}
