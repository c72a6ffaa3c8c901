/*
 * Reads and writes primitives and Gson-serialized objects and lists in one private
 * SharedPreferences file. The first call from any method lazily opens that file through
 * getInstance and caches it in a static field, so a later call's Context is used only while the
 * cache is empty. Each put commits synchronously. Objects are keyed by their runtime class name,
 * and lists by the class of their first element plus "_List", so getObj or getList finds data only
 * when passed an instance of that same class.
 */
package com.melvania.zz.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 获取 share 类 get 表示从SharePreference 中取出获取出来 put 表示放入到sharedPreference中
 * <p/>
 * <p/>
 * //一些好的命名：
 * isXXXXable => 能否使用到某些东西
 * isXXXXed => 是否已经使用了到了某些东西
 * isXXXXing => 是否正在使用到某些东西
 */
public class SharedPreferenceTools {
    /**
     * Cached for the process after the first call; every method checks it and calls getInstance
     * while it is null.
     */
    private static SharedPreferences shared;
    private static String fileName = "zhuizhui_SharePreference";

    /**
     * Opens the file only when nothing is cached, and fills the static field instead of returning
     * the preferences.
     */
    private static void getInstance(Context context) {
        if (shared == null) {
            shared = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        return;
    }

    public static void putBoolean(Context context, String name, boolean b) {
        if (shared == null) {
            getInstance(context);
        }
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(name, b);
        editor.commit();
        return;
    }

    public static boolean getBoolean(Context context, String name) {
        if (shared == null) {
            getInstance(context);
        }
        return shared.getBoolean(name, false);
    }

    public static void putString(Context context, String name, String values) {
        if (shared == null) {
            getInstance(context);
        }
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(name, values);
        editor.commit();
        return;
    }

    public static String getString(Context context, String name) {
        if (shared == null) {
            getInstance(context);
        }
        // Null, not empty, when the key is missing.
        return shared.getString(name, null);
    }

    public static void putInt(Context context, String name, int value) {
        if (shared == null) {
            getInstance(context);
        }
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt(name, value);
        editor.commit();
        return;
    }

    public static int getInt(Context context, String name) {
        if (shared == null) {
            getInstance(context);
        }
        // 0 when unset.
        return shared.getInt(name, 0);
    }

    public static void putFloat(Context context, String name, float value) {
        if (shared == null) {
            getInstance(context);
        }
        SharedPreferences.Editor editor = shared.edit();
        editor.putFloat(name, value);
        editor.commit();
        return;
    }

    public static float getFloat(Context context, String name) {
        if (shared == null) {
            getInstance(context);
        }
        return shared.getFloat(name, 0);
    }

    /**
     * 通过gson  将 string 转化为指定的 实例 new一个将会传入的 实例
     *
     * @param context
     * @param obj
     * @param <T>
     * @return
     */
    public static <T> T getObj(Context context, T obj) {
        if (shared == null) {
            getInstance(context);
        }
        // A null argument only prints a stack trace here; the obj.getClass() call below then
        // throws NullPointerException.
        if (obj == null) {
            try {
                throw new Exception("传递了为null的参数");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //获取到的应该是一个string 他的json 格式的 实例
        String objJson = shared.getString(obj.getClass().getName(), null);
        Gson gson = new Gson();
        // Returns a new instance built from the JSON; with nothing saved the string is null, and
        // Gson returns null.
        T obj1 = gson.fromJson(objJson, (Type) obj.getClass());
        return obj1;
    }

    public static <T> void putObj(Context context, T obj) {
        if (shared == null) {
            getInstance(context);
        }
        if (obj == null) {
            try {
                throw new Exception("传递了为null的参数");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Gson gson = new Gson();
        String objJson = gson.toJson(obj);
        SharedPreferences.Editor editor = shared.edit();
        // The key is the runtime class name, so there is one slot per class, and a second putObj
        // of the same class replaces the first.
        editor.putString(obj.getClass().getName(), objJson);
        editor.commit();
    }

    /**
     * 利用了jsonArray
     *
     * @param list
     * @param <T>
     */
    public static <T> void putList(Context context, List<T> list) {
        if (shared == null) {
            getInstance(context);
        }
        if (list == null) {
            try {
                throw new Exception("传递了为null的参数");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Gson gson = new Gson();
        String objJson = gson.toJson(list);
        SharedPreferences.Editor editor = shared.edit();
        // The key comes from the first element's class, so an empty list throws
        // IndexOutOfBoundsException here; a List<UserInfo> is stored under
        // com.melvania.zz.bean.UserInfo_List.
        editor.putString((list.get(0).getClass().getName()) + "_List", objJson);
        editor.commit();
    }

    /**
     * 注意的是这个 需要先new 一个新的 类型的变量
     * List<T> list = new ArrayList<T>();
     * return gson.fromJson(listJson, new TypeToken<List<T>>() {
     * }.getType());
     * 千万不能再 后面 再new 一个类型，需要使用闭包去调用 注意调用的方法
     *
     * @param t
     * @param <T>
     * @return
     */
    public static <T> List<T> getList(Context context, T t) {
        if (shared == null) {
            getInstance(context);
        }
        if (t == null) {
            try {
                throw new Exception("传递了为null的参数");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The default "{}" is two characters, as is a saved empty list "[]", so the length test
        // below parses only non-empty saved lists.
        String listJson = shared.getString(t.getClass().getName() + "_List", "{}");
        List<T> list = new ArrayList<T>();
        if (listJson.length() > (new String("{}")).length()) {
            Gson gson = new Gson();
            // A zero-length array of t's class supplies the array type, e.g. UserInfo[], so Gson
            // knows the element type that generic erasure hides in List<T>.
            T[] array = gson.fromJson(listJson, (Type) Array.newInstance(t.getClass(), 0).getClass());
            // Copied into an ArrayList so the result can grow, unlike the fixed-size view from
            // Arrays.asList.
            list = new ArrayList<T>(Arrays.asList(array));
        }
        return list;
    }

}
