/*
 * Checks sign-in as AppActivity runs it: signIn starts a screen for a result, and the result
 * delivered back becomes a gooSignInCallback script. After a successful sign-in the account is
 * kept, so a later signIn answers at once without a screen until signOut clears it.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Sign-in as the game script calls it (AppActivity, on the GoogleSDK object); results come back through AppActivity. */
public class GoogleSDKTest extends AppTestBase {

    @Test
    public void aFailedSignInGivesTheEmptyCallback() {
        AppActivity.signIn();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        assertEquals("cc.CGooAccount.gooSignInCallback()", lastScript());
    }

    @Test
    public void aSignedInAccountReachesTheScriptAndIsKeptUntilSignOut() {
        AppActivity.signIn();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // The extras "id" and "idToken" become the callback's two quoted arguments, in that order.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, new Intent().putExtra("id", "g-1").putExtra("idToken", "tok-1"));
        assertEquals("cc.CGooAccount.gooSignInCallback('g-1','tok-1')", lastScript());

        int count = scripts().size();
        AppActivity.signIn();
        // No screen is started and exactly one script is sent: the kept account, repeated.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(count + 1, scripts().size());
        assertEquals("cc.CGooAccount.gooSignInCallback('g-1','tok-1')", lastScript());

        AppActivity.signOut();
        assertEquals("cc.CGooAccount.gooSignOutCallback()", lastScript());
        // After signOut the account is gone, so signing in needs the screen again.
        AppActivity.signIn();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
