/*
 * Keeps the local GTFS database current. It fetches the GTFS descriptor through the DAO and
 * compares its version with the one saved in preferences. If the server's version is newer, it
 * downloads the file, checks its MD5 hash, imports it and saves the new version. Each outcome is
 * reported through one GTFSListener method. The downloaded file is deleted once the hash check and
 * import have run, whatever their result.
 */
package com.zenvetro.teraquitaine.alert.businesses;

import com.zenvetro.teraquitaine.alert.ApplicationController;
import com.zenvetro.teraquitaine.alert.asynctasks.DownloadTask;
import com.zenvetro.teraquitaine.alert.dao.GTFSDAO;
import com.zenvetro.teraquitaine.alert.data.resources.GTFS;
import com.zenvetro.teraquitaine.alert.database.DatabaseOpenHelper;
import com.zenvetro.teraquitaine.alert.listeners.BusinessListener;
import com.zenvetro.teraquitaine.alert.listeners.DownloadTaskListener;
import com.zenvetro.teraquitaine.alert.listeners.GTFSListener;
import com.zenvetro.teraquitaine.alert.utils.FileUtils;
import com.zenvetro.teraquitaine.alert.utils.PreferencesUtils;
import com.zalveza.tkmbusiness.operations.OperationException;

import java.io.File;
import java.io.IOException;

public class GTFSBusiness {

	private GTFSDAO			gtfsDAO;

	public GTFSBusiness() {
		super();
		gtfsDAO = new GTFSDAO();
	}

	public void updateGTFSDatabaseIfNeeded(final GTFSListener listener) {

		BusinessListener gtfsListener = new BusinessListener() {

			@Override
			public void onSuccess(Object result) {
				GTFS gtfs = (GTFS) result;

				if (GTFSBusiness.this.isUpdateNeeded(gtfs.version))
					GTFSBusiness.this.downloadFile(listener, gtfs);
				else
					listener.onSuccess();

			}

			@Override
			public void onError(OperationException error) {
				listener.onWebserviceError(error.getMessage());
			}

			@Override
			public void onNoConnectionError() {
				listener.onNoConnectionError();
			}
		};

		gtfsDAO.loadGTFS(gtfsListener);

	}

	/**
	 * A missing stored version means nothing has been imported yet, so an update is needed;
	 * otherwise the strings compare lexicographically, so stored "1.2" against server "1.3"
	 * triggers a download.
	 */
	private boolean isUpdateNeeded(String version) {
		String appVersion = PreferencesUtils.getGTFSVersion(ApplicationController.getAppContext());
		if (appVersion == null)
			return true;
		return appVersion.compareTo(version) < 0;
	}

	private void downloadFile(final GTFSListener listener, final GTFS gtfs) {
		DownloadTask downloadTask = new DownloadTask(new DownloadTaskListener() {
			@Override
			public void onDownloadProgress(int progress) {
				listener.onDownloadProgress(progress);

			}

			@Override
			public void onDownloadError(String error) {
				listener.onDownloadError(error);

			}

			@Override
			public void onDownloadSuccess(File file) {
				if (FileUtils.hasValidMD5Checksum(file, gtfs.hash)) {
					try {
						boolean result = DatabaseOpenHelper.getInstance().importDatabase(file.getAbsolutePath());
						// The version is saved only after a successful import, so a failed import
						// is attempted again on the next check.
						if (result) {
							// save version number in prefs
							PreferencesUtils.saveGTFSVersion(ApplicationController.getAppContext(), gtfs.version);
							listener.onSuccess();
						} else
							listener.onImportDatabaseError("error when saving database file");

					} catch (IOException e) {
						listener.onImportDatabaseError(e.getMessage());
					}
				} else
					listener.onFileHashInvalid();

				// Reached after every branch, including a bad hash, so the downloaded copy is not
				// kept.
				file.delete();
			}
		});
		downloadTask.execute(gtfs.url);

	}
}
