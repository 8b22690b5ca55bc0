/*
 * Callbacks for a download: the resulting file, an error message, or progress.
 */
package com.zenvetro.teraquitaine.alert.listeners;

import java.io.File;

public interface DownloadTaskListener {

	void onDownloadSuccess(File f);

	void onDownloadError(String error);

	void onDownloadProgress(int progress);
}
