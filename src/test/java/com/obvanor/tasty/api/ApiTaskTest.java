/*
 * Sends requests through ApiTask to TastyServer. A listener records each outcome, and the test
 * checks that the tag set on the request comes back with it. Good credentials give a LoginDto,
 * while a wrong password gives an ApiResult with the server's code and message. A stopped server
 * gives code -1.
 */
package com.obvanor.tasty.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obvanor.tasty.AppTest;
import com.obvanor.tasty.entity.user.LoginDto;
import com.obvanor.tasty.server.TastyServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** ApiTask against the server stand-in: success, a refusal by the server, no server. */
public class ApiTaskTest extends AppTest {

    /**
     * Filled by the listener, on the main looper that waitFor runs. send takes out the oldest
     * entry, so each call returns its own request's outcome.
     */
    private final List<Object> outcomes = new ArrayList<>();

    private Object send(ApiRequest request) throws Exception {
        new ApiTask(new TaskListener() {
            @Override
            public void onSuccess(Object data, Object tag) {
                outcomes.add(data);
                // The tag checks run inside the callbacks. A wrong tag fails the test there.
                assertEquals("tag", tag);
            }

            @Override
            public void onError(ApiResult result) {
                outcomes.add(result);
                assertEquals("tag", result.getTag());
            }
        }).execute(request.setTag("tag"));
        waitFor(() -> !outcomes.isEmpty());
        return outcomes.remove(0);
    }

    @Test
    public void successGivesDtoRefusalGivesServerMessage() throws Exception {
        LoginDto login = (LoginDto) send(RequestFactory.login("86", "13800000001", "secret01"));
        assertEquals(1, login.uid);
        assertEquals(10001, login.imId);
        assertFalse(login.ut.isEmpty());
        // Same phone with another password: the server refuses, and its code and message reach
        // onError unchanged.
        ApiResult refused = (ApiResult) send(RequestFactory.login("86", "13800000001", "secret02"));
        assertEquals(1001, refused.getCode());
        assertEquals("Wrong phone number or password", refused.getMessage());
    }

    @Test
    public void unreachableServerGivesError() throws Exception {
        int port = Integer.parseInt(TastyServer.address().split(":")[1]);
        TastyServer.stop();
        try {
            // With nothing listening on the port, the request fails without any reply from the
            // server and reports code -1.
            assertEquals(-1, ((ApiResult) send(RequestFactory.getAppStartConfig())).getCode());
        } finally {
            // Restarted on the same port, so later tests and the app's server setting still reach
            // it.
            TastyServer.start(port);
        }
    }
}
