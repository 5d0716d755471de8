package com.telriro.adapter;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a url into a folder on external storage, counting the bytes read so far.
 */
public class FileUtils {
	public interface DownloadCallBack {
		void onStart();
		void onCompleted();
	}

	private DownloadCallBack downloadCallBack;
	private volatile long readed = 0;
	private volatile long allSize = 0;
	private volatile boolean finished = false;

	public void setDownloadCallBack(DownloadCallBack downloadCallBack) {
		this.downloadCallBack = downloadCallBack;
	}

	/** Kilobytes read so far, rounded down: below getAllSize() until the download has ended. */
	public long getReaded() {
		return finished ? getAllSize() : readed / 1024;
	}

	/** Size of the whole download in kilobytes, rounded up, as the server gives it. */
	public long getAllSize() {
		return (allSize + 1023) / 1024;
	}

	public File getData(String url, String dirName, String fileName) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		dir.mkdirs();
		File file = new File(dir, fileName);
		URLConnection conn = new URL(url).openConnection();
		InputStream in = conn.getInputStream();
		allSize = conn.getContentLength();
		if (downloadCallBack != null) {
			downloadCallBack.onStart();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				readed += n;
			}
		} finally {
			out.close();
			in.close();
		}
		allSize = Math.max(allSize, readed);
		finished = true;
		if (downloadCallBack != null) {
			downloadCallBack.onCompleted();
		}
		return file;
	}
}
