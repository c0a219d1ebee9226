/*
 * Checks end to end that VAnalyser's uploads reach a local AnalyticsCollector. The setup points
 * VAnalyser.serverURL at the collector. Each test drives the analyser through init, recordEvent
 * and the lifecycle calls, then polls the collector's stored uploads with await until one matches
 * a predicate built from has or count. Each upload is read as a map of form fields: vsession and
 * vevents hold JSON arrays and vid holds the app id. Tests clear the collector before a phase
 * whose uploads they check, because await returns the first match among everything received since
 * the last clear.
 */
package com.tornero.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stubs.analytics.AnalyticsCollector;

@RunWith(RobolectricTestRunner.class)
public class VAnalyserTest {

    // The manifest's com.tornero.vesight.APP_ID.
    private static final String APP_ID = "welritro-connect4";

    private final Context app = RuntimeEnvironment.getApplication();
    private AnalyticsCollector collector;

    @Before
    public void startCollector() throws Exception {
        // Runs before every test, so answer and the recorded uploads start fresh, and serverURL is
        // set before any test calls init, so the analyser's uploads go to this collector.
        collector = AnalyticsCollector.start();
        collector.answer = 200;
        collector.clear();
        VAnalyser.serverURL = collector.url();
    }

    @Test
    public void sessionAndEventsReachTheCollectorWithTheAppId() throws Exception {
        VAnalyser analyser = VAnalyser.getInstance();
        analyser.init(app);
        Map<String, String> begin = await(u -> has(u, "vsession", "begin_session"), 10);
        assertEquals(APP_ID, begin.get("vid"));

        analyser.recordEvent("app_open", null, 1);
        analyser.recordEvent("game_play", mode("computer"), 1);
        // Two events start no upload; the periodic session report (every 30 s) sends them.
        Map<String, String> report = await(u -> has(u, "vsession", "session_duration") && has(u, "vevents", "game_play"), 45);
        assertEquals(APP_ID, report.get("vid"));
        JSONArray events = new JSONArray(report.get("vevents"));
        // Events keep their recording order: index 0 is app_open with the count passed to
        // recordEvent, and index 1 is the game_play whose segmentation map came from mode.
        assertEquals("app_open", events.getJSONObject(0).getString("key"));
        assertEquals(1, events.getJSONObject(0).getInt("count"));
        assertEquals("computer", events.getJSONObject(1).getJSONObject("segmentation").getString("game_mode"));

        // Stopped, back in front and stopped again: the second end_session counts from the
        // return, not from zero (the device's uptime).
        collector.clear();
        analyser.onStop();
        analyser.onResume();
        analyser.onStop();
        // await only needs two end_session records in all, whether they come in one upload or two;
        // ends gathers them across uploads.
        await(u -> ends().size() == 2, 10);
        for (int duration : ends())
            assertTrue(duration < 60);
    }

    /** The session_duration of every end_session record uploaded since the last clear. */
    private List<Integer> ends() {
        List<Integer> durations = new ArrayList<Integer>();
        for (Map<String, String> upload : collector.uploads()) {
            // Any upload whose vsession fails to parse as an array is skipped by the catch, so
            // uploads holding only events add nothing to the list.
            try {
                JSONArray records = new JSONArray(upload.get("vsession"));
                for (int i = 0; i < records.length(); i++)
                    if (records.getJSONObject(i).has("end_session"))
                        durations.add(records.getJSONObject(i).getInt("session_duration"));
            } catch (Exception e) {
                // an upload without sessions
            }
        }
        return durations;
    }

    @Test
    public void failedUploadKeepsEventsAndTheNextUploadSendsThem() throws Exception {
        // The collector answers 500 from init on. The second half expects a later upload to hold
        // begin_session and all six events, so the data from these refused sends must survive
        // them.
        collector.answer = 500;
        VAnalyser analyser = VAnalyser.getInstance();
        analyser.init(app);
        analyser.recordEvent("app_open", null, 1);
        for (String m : new String[] {"computer", "local_multiplayer", "online_multiplayer", "computer"})
            analyser.recordEvent("game_play", mode(m), 1);
        // The fifth event starts an upload, which the collector refuses.
        await(u -> count(u) == 5, 10);

        // Clearing drops the refused upload, so the await below can only match an upload sent
        // after the answer is back to 200; a count of 6 means the five earlier events were resent
        // with the new one.
        collector.clear();
        collector.answer = 200;
        analyser.recordEvent("game_play", mode("local_multiplayer"), 1);
        Map<String, String> sent = await(u -> count(u) == 6, 10);
        assertEquals(APP_ID, sent.get("vid"));
        assertTrue(has(sent, "vsession", "begin_session"));
        assertEquals("app_open", new JSONArray(sent.get("vevents")).getJSONObject(0).getString("key"));
    }

    private static HashMap<String, String> mode(String gameMode) {
        HashMap<String, String> seg = new HashMap<String, String>();
        seg.put("game_mode", gameMode);
        return seg;
    }

    /**
     * Returns -1 when vevents is absent or not an array, a value no await in this file compares
     * against, so such uploads never match.
     */
    private static int count(Map<String, String> upload) {
        try {
            return new JSONArray(upload.get("vevents")).length();
        } catch (Exception e) {
            return -1;
        }
    }

    /** Whether a record in the upload's JSON array field holds the key (event key or session field). */
    private static boolean has(Map<String, String> upload, String field, String key) {
        try {
            JSONArray records = new JSONArray(upload.get(field));
            for (int i = 0; i < records.length(); i++) {
                JSONObject r = records.getJSONObject(i);
                // A record matches either by holding the key as a field, as session records do
                // with begin_session or session_duration, or by its "key" value, as events do; for
                // example {"key":"game_play",...} matches has(u, "vevents", "game_play").
                if (r.has(key) || key.equals(r.optString("key")))
                    return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /** Polls the collector until an upload matches; upload threads are VAnalyser's own. */
    private Map<String, String> await(Predicate<Map<String, String>> match, int seconds) throws InterruptedException {
        // Polls every 100 ms until the time is up; 10 seconds gives a 10 000 ms deadline. The
        // first matching upload wins, including ones received before the current phase, which is
        // why the tests clear the collector first.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            for (Map<String, String> upload : collector.uploads())
                if (match.test(upload))
                    return upload;
            Thread.sleep(100);
        }
        fail("no matching upload in " + seconds + " s: " + collector.uploads());
        // fail throws an AssertionError, so this return is never reached; it exists only because
        // the method must return a value.
        return null;
    }
}
