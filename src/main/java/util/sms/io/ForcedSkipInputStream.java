package util.sms.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * {@link InputStream} forcing skip to behave like {@link InputStream#read()} until bytes have been skipped.
 *
 */
public final class ForcedSkipInputStream extends FilterInputStream {
	public ForcedSkipInputStream(InputStream in) {
		super(in);
	}

	/**
	 * @see InputStream#skip(long)
	 */
	@Override
	public final long skip(long byteCount) throws IOException {
		long skipped = 0;
		while (skipped < byteCount) {
			long justSkipped = in.skip(byteCount - skipped);
			// A zero skip does not mean end of stream, so one byte is read; at end the shorter
			// count is returned.
			if (justSkipped == 0) {
				if (read() < 0)
					return skipped;
				justSkipped = 1;
			}
			skipped += justSkipped;
		}
		return skipped;
	}
}
