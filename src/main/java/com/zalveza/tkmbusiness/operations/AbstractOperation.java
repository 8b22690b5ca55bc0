package com.zalveza.tkmbusiness.operations;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalveza.tkmbusiness.operations.listeners.OperationListener;
import com.zalveza.tkmbusiness.utils.RetrofitErrorLogger;

import java.lang.ref.WeakReference;

import retrofit.RetrofitError;

/**
 * Abstract class of all operations. All operations send back information to main
 * thread if the listener is still available.
 * 
 * 
 * @param <R>
 *            Type of the resource handled by the operation.
 */
public abstract class AbstractOperation<R> implements Operation<R> {
	/**
	 * Listener that will be informed of operation status. WeakReference need
	 * should be used here to avoid memory leaks.
	 */
	protected WeakReference<OperationListener<R>> listener;
	/**
	 * Resource used by the operation
	 */
	protected R resource;

	/**
	 * Build an abstract operation with a resource and a listener
	 * 
	 * @param resource
	 *            Resource used by the operation
	 * @param listener
	 *            listener on the main thread that should manage the operation's
	 *            responses
	 */
	public AbstractOperation(final R resource,
			final WeakReference<OperationListener<R>> listener) {
		this.listener = listener;
		this.resource = resource;
	}

	/**
	 * Build an {@link OperationException} from an {@link RetrofitError}.
	 * 
	 * @param exception
	 *            the error to use
	 * @return the {@link OperationException}
	 */
	protected final OperationException buildException(
			final RetrofitError exception) {
		// The message is built once and shared by every error type below.
		final String errorMessage = RetrofitErrorLogger
				.getStringFromError(exception);
		final OperationException toReturn;
		// Checked first because a network error, like any error raised before an answer came,
		// carries no HTTP response, so there is no status to switch on.
		if (exception.isNetworkError() || exception.getResponse() == null) {
			toReturn = new OperationException(OperationException.ErrorType.NETWORK_ERROR,
					errorMessage, exception);
		} else {
			// 401 maps to AUTHENTICATION_ERROR, 404 to RESOURCE_UNKNOWN_ERROR, and any other
			// status, 5xx or not, to SERVER_ERROR.
			switch (exception.getResponse().getStatus()) {
			case 401:
				toReturn = new OperationException(
						OperationException.ErrorType.AUTHENTICATION_ERROR, errorMessage, exception);
				break;
			case 404:
				toReturn = new OperationException(
						OperationException.ErrorType.RESOURCE_UNKNOWN_ERROR, errorMessage,
						exception);
				break;
			default:
				toReturn = new OperationException(OperationException.ErrorType.SERVER_ERROR,
						errorMessage, exception);
				break;
			}
		}
		return toReturn;
	}

	@Override
	public final void sendExceptionToMainThread(
			final OperationException exception) {
		// A Handler on the main looper makes handleMessage run on the main thread, whatever thread
		// calls this. The listener is dereferenced only when the message is handled, so a
		// collected listener silently drops the result.
		new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				final OperationListener<R> l = listener.get();
				if (l != null)
					l.onServerError(exception);
			}
		}.obtainMessage().sendToTarget();
	}

	@Override
	public final void sendLocalSuccessToMainThread() {
		// resource is read when the message is handled, not when it is posted, so it reflects the
		// field at delivery time.
		new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				final OperationListener<R> l = listener.get();
				if (l != null)
					l.onLocalSuccess(resource);
			}
		}.obtainMessage().sendToTarget();
	}

	@Override
	public final void sendServerSuccessToMainThread() {
		new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(final Message msg) {
				super.handleMessage(msg);
				final OperationListener<R> l = listener.get();
				if (l != null)
					l.onServerSuccess(resource);
			}
		}.obtainMessage().sendToTarget();
	}
}
