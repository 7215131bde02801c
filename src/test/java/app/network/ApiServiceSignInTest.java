/*
 * Signs in through ApiService against a Backend started for each test and checks the JSON replies.
 * The base URL is taken from the running backend and set before ApiEndpoints.initUrls. The seeded
 * member 1001 gets "Success"; a wrong password gets "Failure" with the backend's message.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velderen.general.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.callbacks.ApiEndpoints;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceSignInTest {
    private Backend backend;

    @Before
    public void startBackend() {
        // The backend is started before its url() is read. The property must be set before
        // initUrls, so the endpoints point at this backend.
        backend = Backend.start(0);
        System.setProperty("api.base.url", backend.url());
        ApiEndpoints.initUrls();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * The reply arrives through the callback into an AtomicReference. The loop idles the main
     * looper and sleeps 25 ms up to 200 times, about 5 seconds. The reply must be a String; any
     * other type makes the cast throw.
     */
    private JSONObject signIn(String email, String password) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        new ApiService(RuntimeEnvironment.getApplication())
                .postToEndpoint(result::set, email, AppUtils.basicAuthHeader(email, password));
        for (int i = 0; i < 200 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull("no answer within 5 s", result.get());
        return new JSONObject((String) result.get());
    }

    @Test
    public void seededMemberSignsInAndWrongPasswordFails() throws Exception {
        JSONObject ok = signIn("member@example.com", "geheim123");
        assertEquals("Success", ok.getString("status"));
        // The member id is read from the first object in the "data" array.
        assertEquals(1001, ok.getJSONArray("data").getJSONObject(0).getInt("userid"));

        JSONObject wrong = signIn("member@example.com", "verkeerd");
        assertEquals("Failure", wrong.getString("status"));
        assertEquals("Onjuist e-mailadres of wachtwoord.", wrong.getString("message"));
    }
}
