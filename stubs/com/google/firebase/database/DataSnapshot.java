/** Stand-in for Firebase Realtime Database (a server, not available here): one node of the local JSON tree. */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataSnapshot {

    private final String key;
    private final Object value;
    private final List<DataSnapshot> children;

    DataSnapshot(String key, Object value, List<DataSnapshot> children) {
        this.key = key;
        this.value = value == JSONObject.NULL ? null : value;
        this.children = children;
    }

    /** A snapshot of a JSON value, its children ordered by key (arrays by index). */
    static DataSnapshot of(String key, Object value) {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            List<String> names = new ArrayList<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                names.add(it.next());
            }
            // Keys sort as plain text, so "10" comes before "2", while Firebase puts keys that
            // read as integers first, in numeric order.
            Collections.sort(names);
            for (String name : names) {
                children.add(of(name, object.opt(name)));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                children.add(of(String.valueOf(i), array.opt(i)));
            }
        }
        return new DataSnapshot(key, value, children);
    }

    public long getChildrenCount() {
        return children.size();
    }

    public Iterable<DataSnapshot> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) convert(value, valueType);
    }

    Object rawValue() {
        return value;
    }

    /** The value of a direct child of this node, or null. */
    Object childValue(String name) {
        if (!(value instanceof JSONObject)) {
            return null;
        }
        Object child = ((JSONObject) value).opt(name);
        return child == JSONObject.NULL ? null : child;
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        // This method turns any value into text and parses numbers and booleans from text (a
        // boolean from any other text is false), whereas Firebase's own mapper throws when the
        // stored type does not fit the requested one.
        if (type == String.class) {
            return value.toString();
        }
        if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue()
                    : Double.parseDouble(value.toString().trim());
        }
        if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue()
                    : Float.parseFloat(value.toString().trim());
        }
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString().trim());
        }
        if (type.isInstance(value)) {
            return value;
        }
        if (value instanceof JSONObject) {
            return toObject((JSONObject) value, type);
        }
        throw new IllegalArgumentException("Cannot convert " + value + " to " + type.getName());
    }

    private static Object toObject(JSONObject json, Class<?> type) {
        Object target;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            target = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Class " + type.getName() + " needs a no-argument constructor", e);
        }
        // A key with no matching setter or field is skipped here without a word, while Firebase
        // logs a warning for it.
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String name = it.next();
            Object value = json.opt(name);
            try {
                Method setter = setter(type, name);
                if (setter != null) {
                    Object converted = convert(value, setter.getParameterTypes()[0]);
                    if (converted != null || !setter.getParameterTypes()[0].isPrimitive()) {
                        setter.setAccessible(true);
                        setter.invoke(target, converted);
                    }
                    continue;
                }
                Field field = field(type, name);
                if (field != null) {
                    Object converted = convert(value, field.getType());
                    if (converted != null || !field.getType().isPrimitive()) {
                        field.setAccessible(true);
                        field.set(target, converted);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot set " + name + " on " + type.getName(), e);
            }
        }
        return target;
    }

    private static Method setter(Class<?> type, String name) {
        if (name.isEmpty()) {
            return null;
        }
        String wanted = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method method : type.getMethods()) {
            if (method.getName().equals(wanted) && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                return method;
            }
        }
        return null;
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                if (!Modifier.isStatic(field.getModifiers())) {
                    return field;
                }
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
