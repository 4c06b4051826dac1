/*
 * Computes MD5 hex digests, either of a string's UTF-8 bytes or of a file, by handing both to
 * Md5Calculator.
 */
package b00li.util;

import com.hb.net.download.file.Md5Calculator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * MD5 as lower-case hex, through the app's Md5Calculator.
 */
public class MD5Util {
	public static String MD5(String s) {
		try {
			return new Md5Calculator().getFileMD5String(new ByteArrayInputStream(s.getBytes(Charset.forName("utf8"))));
		} catch (IOException e) {
			// The string variant declares no IOException, so any IOException from the calculator
			// is rethrown as an unchecked exception.
			throw new IllegalStateException(e);
		}
	}

	public static String getFileMD5String(File file) throws IOException {
		return new Md5Calculator().getFileMD5String(file);
	}
}
