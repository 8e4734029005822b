/*
 * Exercises the push library against the local content server's device registry and against the
 * library's registration helper. Result is the listener for both kinds of call and holds one
 * outcome at a time, so each call must be followed by await() before Result is reused for the next
 * call. The first test reads the server's registry by reflection after register, update and
 * unregister. The second checks the helper's success and failure callbacks.
 */
package com.ixtatia.guide.data.model.notification;

import static com.ixtatia.guide.TestSupport.startContentServer;
import static com.ixtatia.guide.TestSupport.stopContentServer;
import static com.ixtatia.guide.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.dalvalix.pushlib.android.exception.HttpErrorException;
import com.dalvalix.pushlib.android.helper.BASEGCMHelper;
import com.dalvalix.pushlib.android.helper.BASEPushManager;
import com.dalvalix.pushlib.android.listener.BASEGCMListener;
import com.dalvalix.pushlib.android.listener.BASEPushManagerListener;
import com.dalvalix.pushlib.android.settings.BASEAuthInfo;
import com.dalvalix.pushlib.android.settings.BASECategory;
import com.dalvalix.pushlib.android.settings.BASEClientInfo;
import com.ixtatia.guide.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushLibraryTest {

    /** Takes the result of one push-library call. */
    private static class Result implements BASEPushManagerListener, BASEGCMListener {
        /**
         * Latest outcome of a call: a status string, a registration id or an exception. Null means
         * no callback has arrived yet.
         */
        Object value;

        @Override public void successWithBASE(String status) { value = status; }
        @Override public void errorWithBASE(Exception e) { value = e; }
        @Override public void onRegisterWithGCMSucess(String registrationId) { value = registrationId; }
        @Override public void onRegisterWithGCMFailure(Exception e) { value = e; }

        /**
         * Polls until a callback stores something, then returns it and clears the field, so the
         * next await() waits for the next call rather than returning the old outcome.
         */
        Object await() throws Exception {
            waitFor(() -> value != null);
            Object result = value;
            value = null;
            return result;
        }
    }

    @Test
    public void registerUpdateAndUnregisterReachTheRegistry() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Only the host and port of the configured base url are used; the manager gets plain http
        // on that authority with a trailing slash.
        Uri baseUrl = Uri.parse(context.getString(R.string.base_url));
        // The content server (default package) mounts the push registry at /rest/registry/device.
        Class<?> contentServer = Class.forName("ContentServer");
        startContentServer();
        try {
            // getPushRegistry is static, so it is invoked with a null target. The devices map is
            // fetched once and read after each call, so it must show later changes.
            Object registry = contentServer.getMethod("getPushRegistry").invoke(null);
            Map<?, ?> devices = (Map<?, ?>) registry.getClass().getMethod("getDevices").invoke(registry);
            BASEPushManager manager = BASEPushManager.getInstance("http://" + baseUrl.getAuthority() + "/");
            BASEAuthInfo auth = new BASEAuthInfo("variant", "secret", "device-1");
            List<BASECategory> categories = Collections.singletonList(new BASECategory("news", Arrays.asList("guides")));
            Result result = new Result();

            // Register and then update the same device id. Each answers status "204", and the
            // stored JSON carries the newest language, en_GB and then de_DE.
            manager.registerClientInfoWithBASE(new BASEClientInfo(auth, "phone", "android", "15", "en_GB", categories), result);
            assertEquals("204", result.await());
            assertTrue(((String) devices.get("device-1")).contains("\"language\":\"en_GB\""));
            manager.updateClientInfoWithBASE(new BASEClientInfo(auth, "phone", "android", "15", "de_DE", categories), result);
            assertEquals("204", result.await());
            assertTrue(((String) devices.get("device-1")).contains("\"language\":\"de_DE\""));
            // Unregistering removes the only device, so the map ends up empty.
            manager.unregisterClientInfoWithBase(auth, result);
            assertEquals("204", result.await());
            assertTrue(devices.isEmpty());

            // A second unregister of the now unknown device ends in errorWithBASE with an
            // HttpErrorException whose status is 404.
            manager.unregisterClientInfoWithBase(auth, result);
            assertEquals(404, ((HttpErrorException) result.await()).getStatusCode());
        } finally {
            stopContentServer();
        }
    }

    @Test
    public void registerWithGCMCallsListener() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Result result = new Result();

        // A non-empty sender id yields a non-empty registration id. An empty one ends in
        // onRegisterWithGCMFailure with an IOException.
        new BASEGCMHelper("sender-1", context, result).registerWithGCM();
        assertTrue(((String) result.await()).length() > 0);

        new BASEGCMHelper("", context, result).registerWithGCM();
        assertTrue(result.await() instanceof IOException);
    }
}
