/*
 * Maps between org.json objects and plain beans by reflection, matching on field name. toBean
 * walks every instance field of the bean's class chain and copies the matching keys. toJson walks
 * the same fields and writes each one, going into nested beans.
 */
package com.welvolor.android.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies JSON values into the same-named fields of a bean, and a bean's fields into JSON.
 */
public class BRJson {

    /**
     * Fills and returns the same bean it was given. Only int, long, boolean, double and String
     * fields are set; other field types are left alone. A value that cannot be read as the field's
     * type throws JSONException, which can leave some fields already set.
     */
    public static <T> T toBean(JSONObject json, T bean) throws JSONException, IllegalAccessException {
        for (Field field : getAllFields(bean.getClass())) {
            String name = field.getName();
            // Absent keys keep the bean's current value, so values set before the call survive.
            if (!json.has(name)) {
                continue;
            }
            // Needed because bean fields are private.
            field.setAccessible(true);
            Class<?> type = field.getType();
            if (type == int.class) {
                field.setInt(bean, json.getInt(name));
            } else if (type == long.class) {
                field.setLong(bean, json.getLong(name));
            } else if (type == boolean.class) {
                field.setBoolean(bean, json.getBoolean(name));
            } else if (type == double.class) {
                field.setDouble(bean, json.getDouble(name));
            } else if (type == String.class) {
                field.set(bean, json.getString(name));
            }
        }
        return bean;
    }

    /**
     * The fields of the class and of its superclasses.
     */
    public static List<Field> getAllFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // The class's own fields come first, then those of each superclass up to Object.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static and synthetic fields are left out, so constants are neither read nor
                // written.
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    public static String toJson(Object bean) throws JSONException, IllegalAccessException {
        return toJsonObject(bean).toString();
    }

    private static JSONObject toJsonObject(Object bean) throws JSONException, IllegalAccessException {
        JSONObject json = new JSONObject();
        for (Field field : getAllFields(bean.getClass())) {
            field.setAccessible(true);
            Object value = field.get(bean);
            // Null, text, numbers, booleans and enums are put as they are. Any other value becomes
            // a nested object of its own fields, so a PayQueryResult inside a bean becomes an
            // object holding payStatus.
            boolean plain = value == null || value instanceof CharSequence || value instanceof Number
                    || value instanceof Boolean || value instanceof Enum;
            // org.json's put with a null value removes the key, so null fields are missing from
            // the output.
            json.put(field.getName(), plain ? value : toJsonObject(value));
        }
        return json;
    }
}
