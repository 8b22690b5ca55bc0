/*
 * Configures the base synchronization service with three things it asks for: the server URL, a
 * list of Synchronizers and the request improvers. Each Synchronizer pairs a resource class with
 * its database and the operation classes for the directions it supports. Favorite, User and
 * Incident get create, update, read and delete; Photo gets only create and Message only read.
 * Authentication is added to the improvers only when a login is stored.
 */
package com.zenvetro.teraquitaine.alert.data.sync;

import com.zenvetro.teraquitaine.alert.ApplicationController;
import com.zenvetro.teraquitaine.alert.data.databases.FavoriteDatabase;
import com.zenvetro.teraquitaine.alert.data.databases.IncidentDatabase;
import com.zenvetro.teraquitaine.alert.data.databases.MessageDatabase;
import com.zenvetro.teraquitaine.alert.data.databases.PhotoDatabase;
import com.zenvetro.teraquitaine.alert.data.databases.UserDatabase;
import com.zenvetro.teraquitaine.alert.data.operations.CreateFavorite;
import com.zenvetro.teraquitaine.alert.data.operations.CreateIncident;
import com.zenvetro.teraquitaine.alert.data.operations.CreatePhoto;
import com.zenvetro.teraquitaine.alert.data.operations.CreateUser;
import com.zenvetro.teraquitaine.alert.data.operations.DeleteFavorite;
import com.zenvetro.teraquitaine.alert.data.operations.DeleteIncident;
import com.zenvetro.teraquitaine.alert.data.operations.DeleteUser;
import com.zenvetro.teraquitaine.alert.data.operations.ReadFavorite;
import com.zenvetro.teraquitaine.alert.data.operations.ReadIncident;
import com.zenvetro.teraquitaine.alert.data.operations.ReadMessage;
import com.zenvetro.teraquitaine.alert.data.operations.ReadUser;
import com.zenvetro.teraquitaine.alert.data.operations.UpdateFavorite;
import com.zenvetro.teraquitaine.alert.data.operations.UpdateIncident;
import com.zenvetro.teraquitaine.alert.data.operations.UpdateUser;
import com.zenvetro.teraquitaine.alert.data.resources.Favorite;
import com.zenvetro.teraquitaine.alert.data.resources.Incident;
import com.zenvetro.teraquitaine.alert.data.resources.Message;
import com.zenvetro.teraquitaine.alert.data.resources.Photo;
import com.zenvetro.teraquitaine.alert.data.resources.User;
import com.zenvetro.teraquitaine.alert.utils.Constants;
import com.zenvetro.teraquitaine.alert.utils.UserPrefUtils;
import com.zalveza.tkmbusiness.sync.AbstractSynchronizationService;
import com.zalveza.tkmbusiness.sync.Synchronizer;
import com.zalveza.tkmbusiness.tasks.improvers.BasicAuthentication;
import com.zalveza.tkmbusiness.tasks.improvers.RequestImprover;

import java.util.ArrayList;
import java.util.List;

/** This class is a synchronization service. */
public class SynchronizationService extends AbstractSynchronizationService {

    @Override
    public String getServerURL() {
        // Uses the same Constants.serverURL expression as UserProvider, so synchronized and direct
        // tasks reach the same server.
        return Constants.serverURL("https://api.example");
    }

    @Override
    public List<Synchronizer> buildSynchronizers() {
        // A new list and new Synchronizer objects are built on every call; nothing is cached
        // between calls.
        List<Synchronizer> synchronizers = new ArrayList<>();

        Synchronizer syncFavorite = new Synchronizer();
        syncFavorite.resource = Favorite.class;
        // The service itself serves as the Context for each getInstance call.
        syncFavorite.database = FavoriteDatabase.getInstance(this);
        syncFavorite.create = CreateFavorite.class;
        syncFavorite.update = UpdateFavorite.class;
        syncFavorite.read = ReadFavorite.class;
        syncFavorite.delete = DeleteFavorite.class;
        synchronizers.add(syncFavorite);

        Synchronizer syncUser = new Synchronizer();
        syncUser.resource = User.class;
        syncUser.database = UserDatabase.getInstance(this);
        syncUser.create = CreateUser.class;
        syncUser.update = UpdateUser.class;
        syncUser.read = ReadUser.class;
        syncUser.delete = DeleteUser.class;
        synchronizers.add(syncUser);

        Synchronizer syncIncident = new Synchronizer();
        syncIncident.resource = Incident.class;
        syncIncident.database = IncidentDatabase.getInstance(this);
        syncIncident.create = CreateIncident.class;
        syncIncident.update = UpdateIncident.class;
        syncIncident.read = ReadIncident.class;
        syncIncident.delete = DeleteIncident.class;
        synchronizers.add(syncIncident);

        // Only a create operation is set for photos, and Photo overrides isSynchronizable to
        // return true only when incident is greater than 0.
        Synchronizer syncPhoto = new Synchronizer();
        syncPhoto.resource = Photo.class;
        syncPhoto.database = PhotoDatabase.getInstance(this);
        syncPhoto.create = CreatePhoto.class;
        synchronizers.add(syncPhoto);

        // Messages get only a read operation, with no create, update or delete.
        Synchronizer syncMessage = new Synchronizer();
        syncMessage.resource = Message.class;
        syncMessage.database = MessageDatabase.getInstance(this);
        syncMessage.read = ReadMessage.class;
        synchronizers.add(syncMessage);

        return synchronizers;
    }

    @Override
    public List<RequestImprover> getRequestImprovers() {
        List<RequestImprover> improvers = new ArrayList<>();
        // The login check uses the application context from ApplicationController, while login and
        // password are read with the service as context; with no stored login the returned list is
        // empty.
        if (UserPrefUtils.hasLogin(ApplicationController.getAppContext())) {
            improvers.add(new BasicAuthentication(UserPrefUtils.getLogin(this), UserPrefUtils.getPassword(this)));
        }
        return improvers;
    }
}
