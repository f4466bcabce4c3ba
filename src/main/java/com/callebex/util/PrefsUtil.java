/*
 * Stores and reads typed values in the "fastfun_config" SharedPreferences file. Each method opens
 * the file by name from the given Context; writers fill an Editor and hand it to EditorCommitter,
 * which calls apply() through a method found by reflection and then commits. The type of a read or
 * write is chosen from the runtime class of the supplied value, so a value stored as an Integer
 * must be read back with an Integer default.
 */
package com.callebex.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;
import java.util.Map;

public class PrefsUtil {


    public static final String PREFS_NAME = "fastfun_config";

    /**
     * Throwing here keeps the class static-only, even though the constructor is public.
     */
    public PrefsUtil() {throw new UnsupportedOperationException("cannot be instantiated");}

    public static boolean hasKey(Context context, String key) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        return settings.contains(key);

    }

    public static Object getValue(Context context, String key, Object defaultObject) {

        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        // The default's class picks the typed getter; e.g. a default of 0L calls getLong. A null
        // default or any other type returns "" without reading the key.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return "";
        }
    }

    public static Map<String, ?> getAll2(Context context) {

        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return sp.getAll();

    }

    public static void putValue(final Context context, final String key,
                                final Object object) {

        // Opened with MODE_MULTI_PROCESS, unlike the other methods here, which use MODE_PRIVATE.
        @SuppressLint("WrongConstant") SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_MULTI_PROCESS);

        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {

            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {

            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {

            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {

            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {

            editor.putLong(key, (Long) object);

        } else {
            // Other types are stored as their toString() text; a null object throws
            // NullPointerException here.
            editor.putString(key, object.toString());
        }

        EditorCommitter.commitEditor(editor);

    }

    public static void removeKey(Context context, String key) {

        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        EditorCommitter.commitEditor(editor);

    }

    public static void clearAll(Context context) {

        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        EditorCommitter.commitEditor(editor);

    }



    private static class EditorCommitter {

        /**
         * Resolved once, when EditorCommitter is first used; null if Editor has no public apply().
         */
        private static final Method applyMethod = lookupApplyMethod();

        private static Method lookupApplyMethod() {

            try {

                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {

                return null;
            }

        }

        // Calls apply() when available, and commits in every case.
        public static void commitEditor(SharedPreferences.Editor editor) {

            try {

                // The return does not skip the finally block, so commit() also runs after a
                // successful apply(). Exceptions from invoke are swallowed, which leaves commit()
                // to do the write.
                if (null != applyMethod) {

                    applyMethod.invoke(editor);
                    return;
                }

            } catch (Exception e) {

            } finally {

                editor.commit();
            }

        }
    }

}
