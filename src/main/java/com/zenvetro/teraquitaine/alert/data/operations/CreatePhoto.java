/*
 * Uploads an incident photo as a multipart file and cleans up after the server accepts it. The
 * image path is read from the resource when the operation is built.
 * writeLocalResourcesAfterCallSuccess then uses it to delete both the local database record and
 * the image file.
 */
package com.zenvetro.teraquitaine.alert.data.operations;

import com.zenvetro.teraquitaine.alert.data.resources.Photo;
import com.zenvetro.teraquitaine.alert.data.webservices.PhotoWebservice;
import com.zalveza.tkmbusiness.databases.Database;
import com.zalveza.tkmbusiness.operations.Create;
import com.zalveza.tkmbusiness.operations.Operation;
import com.zalveza.tkmbusiness.operations.listeners.OperationListener;

import java.io.File;
import java.lang.ref.WeakReference;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.mime.TypedFile;

public class CreatePhoto extends Create<Photo> implements Operation<Photo> {
    /**
     * Path of the local image file, taken from resource.photo in the constructor. It is null when
     * the photo has no file, and then no file is deleted.
     */
    private String path;

    public CreatePhoto(OperationListener<Photo> listener, Photo resource) {
        super(resource, new WeakReference<OperationListener<Photo>>(listener));
        path = resource.photo;
    }

    public CreatePhoto(Photo resource) {
        this(null, resource);
    }

    @Override
    protected Photo callCreateWebservice(RestAdapter adapter, Photo object) throws RetrofitError {
        PhotoWebservice webservice = adapter.create(PhotoWebservice.class);

        // A null photo path sends a null file part instead of calling new File(null). The part is
        // always labelled image/jpeg, whatever the file holds.
        TypedFile photo = object.photo == null ? null : new TypedFile("image/jpeg", new File(object.photo));
        return webservice.createPhoto(object.incident, photo);
    }

    @Override
    public void writeLocalResourcesAfterCallSuccess(Database database) {
        // Removes the local record by its client-side id, then the image file. File.delete returns
        // false rather than throwing when the file is already gone.
        database.delete(clientId);

        if (path != null) {
            File photoFile = new File(path);
            photoFile.delete();
        }
    }
}
