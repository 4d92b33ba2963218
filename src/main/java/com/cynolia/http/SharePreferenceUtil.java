/*
 * Wraps Android SharedPreferences for typed reads and writes, and stores Serializable objects,
 * lists and maps as Base64 text. The typed helpers use one file, cached in a static field on first
 * use, and each write calls commit(). The object helpers go through put, which serializes with
 * ObjectOutputStream and stores a string, and get, which decodes and deserializes it. A second
 * group (saveToSP, saveToMP, save, getFromSP) works on a separate file named by companyInfo and
 * opens it on every call.
 */
package com.cynolia.http;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SharePreferenceUtil {

	/**
	 * Filled on the first call, from whatever context is passed then; later contexts are used only
	 * while sp is still null.
	 */
	private static SharedPreferences sp;
    private static SharedPreferences getSp(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences("SpUtil", Context.MODE_PRIVATE);
        }
        return sp;
    }

    public static void putString(Context context, String key, String value) {
    	SharedPreferences.Editor mEditor = getSp(context).edit();
    	mEditor.putString(key, value);
    	// commit() writes synchronously, so the calling thread waits until the value is stored.
    	mEditor.commit();
    }

    public static String getString(Context context, String key) {
        // A missing key returns an empty string, which get() treats as no stored object.
        return getSp(context).getString(key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
    	SharedPreferences.Editor mEditor = getSp(context).edit();
    	mEditor.putBoolean(key, value);
    	mEditor.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
    	SharedPreferences.Editor mEditor = getSp(context).edit();
    	mEditor.putLong(key, value);
    	mEditor.commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSp(context).getLong(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
    	SharedPreferences.Editor mEditor = getSp(context).edit();
    	mEditor.putInt(key, value);
    	mEditor.commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    /**
     * Serialization errors, such as a non-serializable field inside the object, are printed and
     * swallowed, so the caller gets no sign that nothing was stored.
     */
    public static <T extends Serializable> void putObject(Context context, String key, T object){
    	try {
            put(context, key, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <T extends Serializable> T getObject(Context context, String key){
     	try {
			// The cast is unchecked and T erases to Serializable, so a stored value of another
			// type fails with ClassCastException where the caller uses it, not here.
			return (T) get(context, key);
		} catch (Exception e) {
			e.printStackTrace();
			// Null here means either that nothing is stored under the key or that decoding or
			// deserializing failed.
			return null;
		}
    }

    public static void putList(Context context, String key, List<? extends Serializable> object){
    	try {
            put(context, key, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <E extends Serializable> List<E> getList(Context context, String key){
     	try {
			return (List<E>) get(context, key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }

    public static <K extends Serializable, V extends Serializable> void putMap(Context context, String key, Map<K, V> object){
    	try {
            put(context, key, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <K extends Serializable, V extends Serializable> Map<K, V> getMap(Context context, String key){
     	try {
			return (Map<K, V>) get(context, key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }

    /**
     * Serializes object, Base64-encodes the bytes and stores the text in the main file through
     * putString. A null object returns early, so any earlier value under that key stays in place.
     */
    private static void put(Context context, String key, Object object) throws IOException {

        if (object == null) {
            return;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);

        // Turning the bytes into text lets a binary stream live in a string preference; get()
        // reverses it with the same Base64.DEFAULT flag.
        String objectStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        baos.close();
        oos.close();

        putString(context, key, objectStr);
    }

    /**
     * Reads the text under key from the main file, decodes it and reads back exactly one object,
     * the one put wrote. Absent keys and empty strings return null before any stream is opened.
     */
    private static Object get(Context context, String key) throws IOException, ClassNotFoundException {
        String wordBase64 = getString(context, key);
        // 将base64格式字符串还原成byte数组
        if (TextUtils.isEmpty(wordBase64)) { //不可少，否则在下面会报java.io.StreamCorruptedException
            return null;
        }
        byte[] objBytes = Base64.decode(wordBase64.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
        ObjectInputStream ois = new ObjectInputStream(bais);

        Object result = ois.readObject();
        bais.close();
        ois.close();
        return result;
    }

    /**
     * Name of the second preferences file used by every method below. Because it is a public
     * non-final static, reassigning it sends all of them to another file.
     */
    public static String companyInfo = "Info";
    /**
     * 存入公司信息
     * @param activity  Activity
     * @param key       Key
     * @param value     Value
     */
    public static void saveToSP(Activity activity, String key, String value){
        // Opens the companyInfo file fresh on each call, separate from the cached sp used by the
        // typed helpers.
        SharedPreferences sp = activity.getSharedPreferences(companyInfo, Activity.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    /**
     * Does the same as saveToSP but takes any Context, so it can be called outside an Activity.
     */
    public static void saveToMP(Context context, String key, String value){
        SharedPreferences sp = context.getSharedPreferences(companyInfo, Activity.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    /**
     * 存入int类型
     *
     * @param activity
     * @param key
     * @param value
     */
    public static void save(Activity activity, String key, int value) {
        SharedPreferences sp = activity.getSharedPreferences(companyInfo, Activity.MODE_PRIVATE);
        sp.edit().putInt(key, value).commit();
    }

    /**
     * 从SP中获取公司String类型的数据
     *
     * @param context
     *                     上下文
     * @param keyName
     *                     键名
     * @return  对应的值，不存在时为空字符串
     */
    public static String getFromSP(Context context, String keyName) {
        // Missing keys give an empty string; AddCarActivity reads the login token this way.
        SharedPreferences sp = context.getSharedPreferences(companyInfo,
                Context.MODE_PRIVATE);
        if (sp == null) {
            return "";
        }
        String st = sp.getString(keyName, "");
        if (st.equals("")) {
            return "";
        }
        return st;
    }

}
