/*
 * Callbacks for a GTFS update: success, connection, webservice, download, import or hash errors,
 * and download progress.
 */
package com.zenvetro.teraquitaine.alert.listeners;

public interface GTFSListener {


    void onNoConnectionError();

    void onSuccess();

    void onWebserviceError(String error);

    void onDownloadError(String error);

    void onDownloadProgress(int progress);

    void onImportDatabaseError(String code);

    void onFileHashInvalid();
}
