/*
 * Downloads one URL on a background thread into the app's files directory, at the path taken from
 * the URL. It reports progress, the saved file or an error message to a listener on the UI thread.
 * doInBackground writes the file, or records a failure text in the error field and returns null.
 * onPostExecute then chooses success or error by whether the result is null.
 */
package com.zenvetro.teraquitaine.alert.asynctasks;

import android.os.AsyncTask;

import com.zenvetro.teraquitaine.alert.ApplicationController;
import com.zenvetro.teraquitaine.alert.listeners.DownloadTaskListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, File> {

	private DownloadTaskListener	listener;
	/**
	 * Written on the background thread and read in onPostExecute; it holds the reason for a null
	 * result.
	 */
	private String					error;

	public DownloadTask(DownloadTaskListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	protected File doInBackground(String... url) {
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		File outputFile = null;

		try {
			URL nUrl = new URL(url[0]);
			connection = (HttpURLConnection) nUrl.openConnection();
			connection.connect();

			// expect HTTP 200 OK, so we don't mistakenly save error report
			// instead of the file
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				error = "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
				return null;
			}

			// this will be useful to display download percentage
			// might be -1: server did not report the length
			int fileLength = connection.getContentLength();

			// download the file
			File baseDirectory = ApplicationController.getAppContext().getFilesDir();
			// getFile keeps the URL path and query, so a URL ending in /gtfs/data.db saves to
			// gtfs/data.db under the files directory.
			outputFile = new File(baseDirectory, nUrl.getFile());
			// Rejects paths that resolve outside the files directory, such as one climbing out
			// with "..".
			if (!isInsideDirectory(baseDirectory, outputFile)) {
				error = "Invalid file path: " + nUrl.getFile();
				return null;
			}

			File parentDirectory = outputFile.getParentFile();
			if (!parentDirectory.exists()) {
				parentDirectory.mkdirs();
			}

			input = connection.getInputStream();
			output = new FileOutputStream(outputFile);

			byte data[] = new byte[4096];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				// stop if the task was cancelled
				if (isCancelled()) {
					input.close();
					error = "Canceled by user";
					return null;
				}
				// With a content length of 8192, after 2048 bytes the published progress is
				// 2048*100/8192 = 25; total is a long, so the multiplication does not overflow on
				// large files.
				total += count;

				// publishing the progress....
				if (fileLength > 0) // only if total length is known
					publishProgress((int) (total * 100 / fileLength));

				output.write(data, 0, count);

			}
		} catch (Exception e) {
			// Any failure, including a bad URL or a write error, ends up here as the exception's
			// text and a null result.
			error = e.toString();
			return null;
		} finally {
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException ignored) {}

			if (connection != null)
				connection.disconnect();
		}

		return outputFile;
	}

	private static boolean isInsideDirectory(File directory, File file) throws IOException {
		String basePath = directory.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// Appending the separator stops a sibling directory such as files2 from matching a base of
		// files.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		listener.onDownloadProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(File result) {
		// Runs on the UI thread once doInBackground has returned.
		if (result != null)
			listener.onDownloadSuccess(result);
		else
			listener.onDownloadError(error);
	}
}
