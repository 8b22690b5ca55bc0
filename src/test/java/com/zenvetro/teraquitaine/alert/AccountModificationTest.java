/*
 * Exercises the account screen reached from favorites: editing the user's fields under checks made
 * on the screen, saving through the server, and disconnecting. Before each test the user row is
 * loaded from the server through UserBusiness. The test then clicks the account button in the
 * favorites header and launches the ModUserActivity intent it started. Outcomes are read back from
 * the stub server's user record, the saved preferences and the local favorite and user databases.
 */
package com.zenvetro.teraquitaine.alert;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zenvetro.teraquitaine.alert.activities.HomeActivity;
import com.zenvetro.teraquitaine.alert.activities.ModUserActivity;
import com.zenvetro.teraquitaine.alert.businesses.UserBusiness;
import com.zenvetro.teraquitaine.alert.data.databases.FavoriteDatabase;
import com.zenvetro.teraquitaine.alert.data.databases.UserDatabase;
import com.zenvetro.teraquitaine.alert.listeners.BusinessListener;
import com.zenvetro.teraquitaine.alert.utils.UserPrefUtils;
import com.zalveza.tkmbusiness.operations.OperationException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Modify the account, disconnect. */
@RunWith(RobolectricTestRunner.class)
public class AccountModificationTest extends SignedInTestBase {

    private UserBusiness userBusiness;

    /** The user row that sign-in stores on the device. */
    @Before
    public void loadUser() throws Exception {
        AtomicBoolean loaded = new AtomicBoolean();
        userBusiness = new UserBusiness();
        // Only onSuccess sets the flag, so an error or a missing connection makes idleUntil give
        // up after about 10 s and fails the setup.
        userBusiness.loadUserOnServer(new BusinessListener() {
            @Override
            public void onSuccess(Object result) {
                loaded.set(true);
            }

            @Override
            public void onError(OperationException error) {
            }

            @Override
            public void onNoConnectionError() {
            }
        });
        assertTrue(AppTestSupport.idleUntil(loaded::get));
    }

    /**
     * Opens favorites expecting the given number of favorites, clicks the account button and
     * launches the recorded intent itself, because Robolectric records a started activity without
     * creating it.
     */
    private Activity openAccount(int favoriteCount) throws Exception {
        Activity favorites = openFavorites(favoriteCount).get();
        favorites.getActionBar().getCustomView().findViewById(R.id.header_btn_account).performClick();
        Intent next = shadowOf(favorites).getNextStartedActivity();
        assertEquals(ModUserActivity.class.getName(), next.getComponent().getClassName());
        return AppTestSupport.launch(next);
    }

    @Test
    public void modifyTheAccountChecksEachFieldThenStoresTheServersAnswer() throws Exception {
        Activity account = openAccount(0);
        EditText surname = account.findViewById(R.id.mod_et_surname);
        EditText name = account.findViewById(R.id.mod_et_name);
        EditText email = account.findViewById(R.id.mod_et_email);
        // The form opens filled from the user row loaded in loadUser.
        assertEquals("Jeanne", surname.getText().toString());
        assertEquals("Martin", name.getText().toString());
        assertEquals("jeanne@example.org", email.getText().toString());

        // An empty name turns the button off at once; the other fields are only checked on click,
        // where they answer with a message.
        name.setText("");
        assertFalse(account.findViewById(R.id.mod_button).isEnabled());
        name.setText("Martin-Dupont");
        assertTrue(account.findViewById(R.id.mod_button).isEnabled());
        // A one-letter surname is refused on click. Each bad field is put right before the next
        // one is broken, so each message has a single cause.
        surname.setText("J");
        account.findViewById(R.id.mod_button).performClick();
        assertTrue(showsMessage(R.string.account_error_surname));
        surname.setText("Jeanne");
        email.setText("jeanne@");
        account.findViewById(R.id.mod_button).performClick();
        assertTrue(showsMessage(R.string.account_error_email));
        email.setText("jeanne.martin@example.org");
        ((EditText) account.findViewById(R.id.mod_et_password)).setText("12");
        // A two-character password is refused, while the user's four-character password is
        // accepted.
        account.findViewById(R.id.mod_button).performClick();
        assertTrue(showsMessage(R.string.account_error_password));

        // an empty password keeps the old one
        ((EditText) account.findViewById(R.id.mod_et_password)).setText("");
        account.findViewById(R.id.mod_button).performClick();
        // The activity finishing marks a completed save. After it, the server record holds the new
        // email and last name, the password stays 1234, and the saved login follows the new email.
        assertTrue(AppTestSupport.idleUntil(account::isFinishing));
        assertEquals("jeanne.martin@example.org", user.email);
        assertEquals("Martin-Dupont", user.last_name);
        assertEquals("1234", user.password);
        assertEquals("jeanne.martin@example.org", UserPrefUtils.getLogin(context));
        assertEquals("1234", UserPrefUtils.getPassword(context));

        // With the server stopped, a save on a reopened screen shows the no-connection message and
        // the screen stays open.
        server.stop();
        Activity again = openAccount(0);
        again.findViewById(R.id.mod_button).performClick();
        assertTrue(showsMessage(R.string.error_no_connection));
        assertFalse(again.isFinishing());
    }

    @Test
    public void disconnectClearsTheServerInstallationAndEverythingLocal() throws Exception {
        // One favorite on the server gives the local database a row for disconnect to clear.
        server.addFavorite(user, TRIP, BORDEAUX, ARCACHON);
        Activity account = openAccount(1);
        assertEquals(1, FavoriteDatabase.getInstance(context).getResources().size());
        account.getActionBar().getCustomView().findViewById(R.id.header_btn_disconnect).performClick();
        // Home is not started at once, so the looper is run until it is. It must be HomeActivity
        // started as a new task, after the server's installation id was blanked, the saved login
        // forgotten and both local databases emptied.
        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(account).peekNextStartedActivity() != null));
        Intent home = shadowOf(account).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", user.parse_installation_id);
        assertFalse(UserPrefUtils.hasLogin(context));
        assertTrue(FavoriteDatabase.getInstance(context).getResources().isEmpty());
        assertTrue(UserDatabase.getInstance(context).getResources().isEmpty());
    }
}
