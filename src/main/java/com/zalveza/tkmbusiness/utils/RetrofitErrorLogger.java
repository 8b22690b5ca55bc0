/*
 * Turns a RetrofitError into a one-line text for logs: the URL, then status, reason and body when
 * a response exists.
 */
package com.zalveza.tkmbusiness.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

public class RetrofitErrorLogger {

	private static final String TAG = RetrofitErrorLogger.class.getSimpleName();

	/**
	 * For example, a 404 response gives "Url: <url>, status: 404, reason: <reason>, body: <body>",
	 * and a null error gives a fixed message.
	 */
	public static String getStringFromError(RetrofitError retrofitError) {
		StringBuffer b = null;
		if (retrofitError != null) {
			b = new StringBuffer("Url: ").append(retrofitError.getUrl());
			Response response = retrofitError.getResponse();
			if (response != null) {
				b.append(", status: ").append(response.getStatus());
				b.append(", reason: ").append(response.getReason());
				TypedInput body = response.getBody();
				if (body != null) {
					b.append(", body: ");
					b.append(extractResponseBody(body));
				}
			}
		} else {
			b = new StringBuffer("RetrofitError = null"); 
		}

		return b.toString();
	}

	private static String extractResponseBody(TypedInput body) {
		// extracting info from TypedInput
		StringBuilder sb = new StringBuilder();
		// The stream is closed on exit; if reading fails, the error is logged and the text read so
		// far is returned.
		try (InputStream is = body.in()) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are joined with no separator, so line breaks from the body are lost.
				sb.append(line);
			}
		} catch (IOException e) {
			Log.e(TAG, "An error occured while reading body", e);
		}
		return sb.toString();
	}

}
