/*
 * Saves Java-serialized objects, lists and two-level hash maps to the app's private internal
 * storage and reads them back by file name. Each save opens the file with MODE_PRIVATE, which
 * replaces any earlier content, writes one object through an ObjectOutputStream and closes the
 * streams. Each load opens the same name, reads that one object and casts it, unchecked, to the
 * caller's type. Failures are logged or printed instead of thrown, so a failed load returns null
 * and a failed save gives the caller no sign. A load must ask for the type the matching save
 * wrote, or the mismatch surfaces later where the result is used.
 */
package com.orange.orangearmenia.utils;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;

public class MGFileCache {

    /**
     * Writes the whole list as one serialized object, so the list and every element must be
     * Serializable; otherwise writeObject throws and the error is only logged.
     */
    public static <T> void saveListToFile(Context context, List<T> dataList, String fileName) {
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(dataList);
            os.flush();
            os.close();
            // fos is closed here and again by closeQuietly in finally. The second close is
            // harmless, and the finally call is what releases the file when writeObject throws
            // before this point.
            fos.close();
        } catch (Exception e) {
            Log.e("InternalStorage", e.getMessage());
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * Same write path as saveListToFile for a single object. A null object is written as a
     * serialized null and reads back as null.
     */
    public static <T> void saveObjectToFile(Context context, T object, String fileName){
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(object);
            os.flush();
            os.close();
            fos.close();
        } catch (Exception e) {
            Log.e("InternalStorage", e.getMessage());
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * Returns null for a missing file (FileNotFoundException), for unreadable content and for a
     * class that can't be resolved, so callers can't tell these cases from a stored null.
     */
    public static <T> T getObjectFromFile(Context context, String fileName){
        T object = null;
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(fileName);
            ObjectInputStream is = new ObjectInputStream(fis);
            // Because of erasure nothing is checked at this cast; a type mismatch shows up as
            // ClassCastException where the caller uses the result.
            object = (T) is.readObject();
            is.close();
        }  catch (FileNotFoundException e) {
            Log.e("InternalStorage", e.getMessage());
        } catch (IOException e) {
            Log.e("InternalStorage", e.getMessage());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fis);
        }
        return object;
    }

    /**
     * List counterpart of getObjectFromFile, returning null on any read failure. The cast checks
     * only that the object is a List, not its element type.
     */
    public static <T> List<T> getListFromFile(Context context, String fileName){
        List<T> dataList = null;
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(fileName);
            ObjectInputStream is = new ObjectInputStream(fis);
            dataList = (List<T>) is.readObject();
            is.close();
        }  catch (FileNotFoundException e) {
            Log.e("InternalStorage", e.getMessage());
        } catch (IOException e) {
            Log.e("InternalStorage", e.getMessage());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fis);
        }
        return dataList;
    }


    /**
     * Serializes the nested map as one object. Unlike the other savers, it prints the stack trace
     * on failure instead of logging through Log.e.
     */
    public static <T> void saveHashMapToFile(Context context, HashMap<T, HashMap<T, T>> hashMap, String fileName){
        try{
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(hashMap);
            os.flush();
            os.close();
            fos.close();
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Reads what saveHashMapToFile wrote. As with the other loaders, null means the file is
     * missing or unreadable.
     */
    public static <T> HashMap<T, HashMap<T, T>> getHashMapFromFile(Context context, String fileName){
        HashMap<T, HashMap<T, T>> hashMap = null;
        FileInputStream fis = null;
        try{
            fis = context.openFileInput(fileName);
            ObjectInputStream is = new ObjectInputStream(fis);
            hashMap = (HashMap<T, HashMap<T, T>>) is.readObject();
            is.close();
        } catch (FileNotFoundException e) {
            Log.e("InternalStorage", e.getMessage());
        } catch (IOException e) {
            Log.e("InternalStorage", e.getMessage());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fis);
        }
        return hashMap;

    }

    /**
     * The null check covers the case where opening the file itself failed. IOException is
     * swallowed so that cleanup in finally never replaces the outcome of the try block.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }


}
