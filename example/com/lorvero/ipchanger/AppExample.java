package com.lorvero.ipchanger;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the Dart side of the app: starts it as Android does, then sends each call of the calls
 * file (-Dcalls=, one "channel method {json arguments}" a line) and prints what comes back.
 */
public class AppExample extends AppTestBase {

    @Test
    public void run() throws Exception {
        // The calls file path is read relative to the working directory, and the file is read as
        // UTF-8.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")), StandardCharsets.UTF_8);
        for (String line : lines) {
            // A limit of 3 keeps the spaces inside the JSON. For example, "cnp_plugin open_cnp
            // {"a": 1}" splits into three parts.
            String[] parts = line.trim().split("\\s+", 3);
            // Blank lines give one empty part and are skipped, as are lines whose first word
            // starts with #.
            if (parts.length < 2 || parts[0].startsWith("#")) {
                continue;
            }
            // A line with no JSON part sends an empty map, never null. The JSON must be an object,
            // because a top-level array fails here.
            Object arguments = parts.length == 3 ? toJava(new JSONObject(parts[2])) : new HashMap<String, Object>();
            // The toast count is taken before the call, so only a toast raised by this line gets
            // printed.
            int toasts = ShadowToast.shownToastCount();
            // Cleared so that only the calls the app makes in answer to this line are printed.
            dartCalls.clear();
            System.out.println("> " + parts[0] + " " + parts[1] + " " + arguments);
            @SuppressWarnings("unchecked")
            Object reply = call(parts[0], parts[1], (Map<String, Object>) arguments);
            settle();
            System.out.println("  reply: " + reply);
            for (Object[] dartCall : dartCalls) {
                System.out.println("  app -> dart: " + dartCall[0] + " " + dartCall[1]);
            }
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("  toast: " + latestToast());
            }
            // Each nextStarted() removes the intent it returns, so this loop drains every activity
            // started since the previous line.
            for (Intent started = nextStarted(); started != null; started = nextStarted()) {
                System.out.println("  started: " + started);
            }
        }
    }

    /** Runs the main looper and lets worker threads answer until nothing new comes, for 7 s at most. */
    private void settle() throws InterruptedException {
        int quiet = 0;
        // A round that brings a new Dart call resets the quiet count. The loop ends 25 rounds
        // after the last new call, or at round 100.
        for (int round = 0; round < 100 && quiet < 25; round++) {
            int before = dartCalls.size();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // idleFor only moves the looper's clock. The real sleep is what gives worker threads
            // time to post.
            Thread.sleep(20);
            quiet = dartCalls.size() == before ? quiet + 1 : 0;
        }
    }

    /**
     * Turns org.json objects and arrays into HashMap and ArrayList, recursively. Every other
     * value, JSONObject.NULL included, is returned as it is.
     */
    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json;
    }
}
