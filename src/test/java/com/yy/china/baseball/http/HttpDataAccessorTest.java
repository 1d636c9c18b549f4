/*
 * Tests that HttpDataAccessor hands each response to the callback of the request that asked for
 * it. One test overlaps a slow request with a fast one, and the other fires forty requests from
 * forty threads at once. Answers are collected in a ConcurrentHashMap under a key chosen per
 * request, because callbacks can arrive from several threads. Each test waits until every key has
 * an answer before it compares values.
 */
package com.yy.china.baseball.http;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonPrimitive;
import com.yy.china.baseball.AppTestCase;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CyclicBarrier;

import org.json.JSONObject;
import org.junit.Test;

import apiserver.ApiServer;

public class HttpDataAccessorTest extends AppTestCase {

    /** A callback that keeps the answer's data under the key it asked for. */
    private static YYUDACallback keep(Map<String, String> answers, String key) {
        // onResult and onError write under the same key, so an error lands as its message where
        // data was expected, and the value check fails showing that text.
        return new YYUDACallback() {
            @Override
            public void onResult(JSONObject response) {
                answers.put(key, response.optString("data"));
            }

            @Override
            public void onError(String errMsg) {
                answers.put(key, errMsg);
            }
        };
    }

    @Test
    public void aRequestStillInFlightWhenAnotherAnswersAnswersToo() {
        Map<String, String> answers = new ConcurrentHashMap<>();
        // The 300 ms sleep keeps this request in flight while the configure request is answered.
        server.route("slow", req -> {
            Thread.sleep(300);
            return ApiServer.ok("late");
        });
        server.settings.put("k", new JsonPrimitive("v"));
        // This uses the overload with an empty parameter map, while the threaded test uses the
        // two-argument form.
        HttpDataAccessor.request("chnsb/configure/get?key=k", new HashMap<>(), keep(answers, "k"));
        HttpDataAccessor.request("chnsb/slow", new HashMap<>(), keep(answers, "slow"));
        waitFor(() -> answers.size() == 2);
        assertEquals("late", answers.get("slow"));
        assertEquals("v", answers.get("k"));
    }

    @Test
    public void requestsFromManyThreadsAtOnceEachGetTheirOwnAnswer() throws Exception {
        Map<String, String> answers = new ConcurrentHashMap<>();
        int count = 40;
        // The barrier releases all 40 threads only after every one of them has called await, so
        // the requests start as nearly together as possible.
        CyclicBarrier together = new CyclicBarrier(count);
        Thread[] threads = new Thread[count];
        for (int i = 0; i < count; i++) {
            String key = "k" + i;
            server.settings.put(key, new JsonPrimitive("v" + i));
            threads[i] = new Thread(() -> {
                try {
                    together.await();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                HttpDataAccessor.request("chnsb/configure/get?key=" + key, keep(answers, key));
            });
            threads[i].start();
        }
        // Joining the threads only shows that every request was issued; the answers may still be
        // pending, so the map is polled afterwards.
        for (Thread thread : threads) thread.join();
        waitFor(() -> answers.size() == count);
        for (int i = 0; i < count; i++) {
            assertEquals("v" + i, answers.get("k" + i));
        }
    }
}
