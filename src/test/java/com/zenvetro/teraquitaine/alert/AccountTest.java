/*
 * Drives the sign-in, lost-password and create-account screens against the stub server by typing
 * into fields and clicking buttons. Bad input must either leave a button disabled or bring up a
 * message through showsMessage. Success must start FavoritesActivity as the root of a new task,
 * which startsAsRoot checks. A sign-in is also checked by the device's installation id reaching
 * the server and by the saved login leading on to favorites at the next start.
 */
package com.zenvetro.teraquitaine.alert;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.parse.ParseInstallation;
import com.zenvetro.teraquitaine.alert.activities.CreateUserActivity;
import com.zenvetro.teraquitaine.alert.activities.FavoritesActivity;
import com.zenvetro.teraquitaine.alert.activities.HomeActivity;
import com.zenvetro.teraquitaine.alert.activities.HomeWithUpdateActivity;
import com.zenvetro.teraquitaine.alert.activities.SignInActivity;
import com.zenvetro.teraquitaine.alert.utils.UserPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, lost password, create an account. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTestBase {

    /**
     * Sets a field's text; the screens change their button state as soon as it changes, as the
     * checks after each call show.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Runs the main looper until the activity has started an intent for cls carrying
     * FLAG_ACTIVITY_CLEAR_TASK, for at most about 10 s. Peeking leaves the intent queued.
     */
    private static boolean startsAsRoot(Activity activity, Class<?> cls) throws InterruptedException {
        return AppTestSupport.idleUntil(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(cls.getName())
                    && (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        });
    }

    @Test
    public void signInChecksTheFormThenTheCredentialsAndSignsInForGood() throws Exception {
        StubServer.User user = server.addUser("jeanne@example.org", "1234", "Jeanne", "Martin");
        Activity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();

        // With a malformed email and no password the button is off, and once both fields have text
        // it is on. The email format is only checked on click.
        type(signIn, R.id.sign_in_et_email, "jeanne");
        assertFalse(signIn.findViewById(R.id.sign_in_btn).isEnabled());
        type(signIn, R.id.sign_in_et_password, "1234");
        assertTrue(signIn.findViewById(R.id.sign_in_btn).isEnabled());
        signIn.findViewById(R.id.sign_in_btn).performClick();
        assertTrue(showsMessage(R.string.account_error_email));

        type(signIn, R.id.sign_in_et_email, "jeanne@example.org");
        // Right email, wrong password: the server refuses, and no login is saved.
        type(signIn, R.id.sign_in_et_password, "9999");
        signIn.findViewById(R.id.sign_in_btn).performClick();
        assertTrue(showsMessage(R.string.account_error_authentication));
        assertFalse(UserPrefUtils.hasLogin(context));

        type(signIn, R.id.sign_in_et_password, "1234");
        signIn.findViewById(R.id.sign_in_btn).performClick();
        assertTrue(startsAsRoot(signIn, FavoritesActivity.class));
        // The installation id reaches the server separately from the screen change, so it gets its
        // own wait.
        String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        assertTrue(AppTestSupport.idleUntil(() -> installationId.equals(user.parse_installation_id)));

        // the stored login signs in by itself at the next start
        Activity start = Robolectric.buildActivity(HomeWithUpdateActivity.class).setup().get();
        assertTrue(AppTestSupport.idleUntil(() -> {
            Intent next = shadowOf(start).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(FavoritesActivity.class.getName());
        }));
    }

    @Test
    public void lostPasswordTellsUnknownFromKnownEmails() throws Exception {
        server.addUser("jeanne@example.org", "1234", "Jeanne", "Martin");
        Activity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();

        // An email the server does not know gets the not-found message and a known one gets the
        // sent message; neither needs a password.
        type(signIn, R.id.sign_in_et_email, "paul@example.org");
        signIn.findViewById(R.id.sign_in_btn_lost_password).performClick();
        assertTrue(showsMessage(R.string.account_lost_password_not_found));

        type(signIn, R.id.sign_in_et_email, "jeanne@example.org");
        signIn.findViewById(R.id.sign_in_btn_lost_password).performClick();
        assertTrue(showsMessage(R.string.account_lost_password_sent));
    }

    @Test
    public void createAccountFromHomeValidatesThenSignsTheNewUserIn() throws Exception {
        // A user already on the server, whose email is reused below to bring up the already-used
        // message.
        server.addUser("paul@example.org", "1111", "Paul", "Durand");
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_btn_create_account).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CreateUserActivity.class.getName(), next.getComponent().getClassName());
        Activity create = AppTestSupport.launch(next);

        type(create, R.id.cre_et_surname, "J");
        type(create, R.id.cre_et_name, "Martin");
        type(create, R.id.cre_et_email, "paul@example.org");
        type(create, R.id.cre_et_password, "12a4");
        // The button stays off until the phone field is filled as well.
        assertFalse(create.findViewById(R.id.cre_button).isEnabled());
        type(create, R.id.cre_et_phone, "0612345678");
        create.findViewById(R.id.cre_button).performClick();
        // Errors come one at a time: surname first, though the password 12a4 is wrong too, then
        // the password, then the email clash.
        assertTrue(showsMessage(R.string.account_error_surname));

        type(create, R.id.cre_et_surname, "Jeanne");
        create.findViewById(R.id.cre_button).performClick();
        assertTrue(showsMessage(R.string.account_error_password));

        type(create, R.id.cre_et_password, "1234");
        create.findViewById(R.id.cre_button).performClick();
        assertTrue(showsMessage(R.string.account_error_email_already_used));
        // A refused creation saves no login.
        assertNull(UserPrefUtils.getLogin(context));

        type(create, R.id.cre_et_email, "jeanne@example.org");
        create.findViewById(R.id.cre_button).performClick();
        assertTrue(startsAsRoot(create, FavoritesActivity.class));
        assertEquals("jeanne@example.org", UserPrefUtils.getLogin(context));
        // The new user is second in the server's list, after the one added at the start.
        assertEquals("Jeanne", server.getUsers().get(1).first_name);
    }
}
