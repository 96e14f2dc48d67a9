/** Stand-in for Firebase Realtime Database (a server, not available here): a read of the local JSON tree. */
package com.google.firebase.database;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Query {

    private final String path;
    private final String orderByChild;
    private final String equalTo;

    Query(String path, String orderByChild, String equalTo) {
        this.path = path == null ? "" : path;
        this.orderByChild = orderByChild;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String key) {
        return new Query(path, key, equalTo);
    }

    public Query equalTo(String value) {
        return new Query(path, orderByChild, value);
    }

    /** Reads the file and answers the listener at once, on the calling thread. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        String file = FirebaseDatabase.dataFile();
        Object root;
        try {
            String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            root = new JSONObject(text);
        } catch (IOException | JSONException | RuntimeException e) {
            listener.onCancelled(new DatabaseError("Cannot read database file " + file + ": " + e));
            return;
        }
        listener.onDataChange(read(root));
    }

    private DataSnapshot read(Object root) {
        Object node = root;
        String key = null;
        for (String part : path.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            key = part;
            node = node instanceof JSONObject ? ((JSONObject) node).opt(part) : null;
        }
        if (orderByChild == null) {
            return DataSnapshot.of(key, node);
        }
        List<DataSnapshot> children = new ArrayList<>();
        for (DataSnapshot child : DataSnapshot.of(key, node).getChildren()) {
            Object value = child.childValue(orderByChild);
            // A number matches equalTo when its text equals the given string, so "5" matches 5,
            // whereas Firebase compares by type and would not match them.
            if (equalTo == null || (value != null && equalTo.equals(String.valueOf(value)))) {
                children.add(child);
            }
        }
        final String by = orderByChild;
        Collections.sort(children, new Comparator<DataSnapshot>() {
            @Override
            public int compare(DataSnapshot a, DataSnapshot b) {
                int c = compareValues(a.childValue(by), b.childValue(by));
                return c != 0 ? c : a.getKey().compareTo(b.getKey());
            }
        });
        if (children.isEmpty()) {
            return new DataSnapshot(key, null, children);
        }
        JSONObject matched = new JSONObject();
        try {
            for (DataSnapshot child : children) {
                matched.put(child.getKey(), child.rawValue());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new DataSnapshot(key, matched, children);
    }

    /** Missing values first, then numbers, then everything else as text. */
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        // Firebase orders false and true before numbers, while here booleans fall through to the
        // text comparison along with strings.
        if (a instanceof Number || b instanceof Number) {
            return a instanceof Number ? -1 : 1;
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
