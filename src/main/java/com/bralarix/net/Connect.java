/*
 * Sends exception records to the report host. Each upload posts one record's fields as a form and
 * answers through the callback: success on a 2xx answer, failure on any other answer or error.
 */
package com.bralarix.net;

import android.content.Context;

import com.bralarix.notifier.UploadCallback;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Connect {
	private static final String EX_LOG_URL = "http://reports.example/fire-ams/report/client/exception";
	private static final Connect sInstance = new Connect();

	public static Connect getInstance() {
		return sInstance;
	}

	/**
	 * The request runs on the calling thread and blocks until the server answers or fails. Exactly
	 * one of the callback's two methods is then called.
	 */
	public void uploadExLog(Context context, String uid, String userName, String roleName,
			String eType, String eTrace, String eNum, String crashMem, String crashNode,
			UploadCallback callback) {
		boolean ok;
		try {
			// Each value is URL-encoded as UTF-8, and a null becomes an empty value. A null
			// roleName is sent as "roleName=", not "roleName=null".
			String body = "uid=" + encode(uid) + "&user_name=" + encode(userName)
					+ "&roleName=" + encode(roleName) + "&eType=" + encode(eType)
					+ "&eTrace=" + encode(eTrace) + "&eNum=" + encode(eNum)
					+ "&crashMem=" + encode(crashMem) + "&crashNode=" + encode(crashNode);
			HttpURLConnection conn = (HttpURLConnection) new URL(EX_LOG_URL).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Integer division keeps the hundreds digit. For 200 or 204 it gives 2, which is
			// success. For 302 (3) or 500 (5) the upload counts as failed.
			ok = conn.getResponseCode() / 100 == 2;
			conn.disconnect();
		} catch (IOException e) {
			// Any IOException counts as failure, whether the connect, the write or the response
			// read failed.
			ok = false;
		}
		// The callback runs outside the try, so an exception it throws is not caught here. The
		// callback must not be null.
		if (ok) {
			callback.onSuccess();
		} else {
			callback.onFailed();
		}
	}

	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
}
