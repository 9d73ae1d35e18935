/*
 * The outcome of one record's upload.
 */
package com.bralarix.notifier;

public interface UploadCallback {
	void onSuccess();

	void onFailed();
}
