/*
 * Persists a list of product SKU records to one file in the app's external cache directory using
 * Java object serialization, and reads it back. saveCache removes any old file and writes the
 * whole object; loadFromCache returns null when the file is missing or unreadable, so callers must
 * handle null. The path comes from the application singleton's download manager, which must exist
 * before either static method runs. Lookup helpers scan the loaded list for fixed SKU ids.
 */
package com.midatia.RMAPI;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class RMSkuCache implements Serializable {
    /**
     * File name joined to the external cache path; saving and loading build the same path from it,
     * so changing it orphans existing cache files.
     */
    public static final String Cache_Skus_Info = "ezaudio_cacheSkusInfo";
    public List<RMSkuInfo> skuInfos;

    public RMSkuCache(List<RMSkuInfo> l){skuInfos = l;}

    public static RMSkuCache loadFromCache(){
        //returns cacheSkusData or null;
        String cacheName = EZAudioCutMTAPP.instance.downloadManager.getExternalCachePath() + "/" + Cache_Skus_Info;
        File file = new File(cacheName);
        if(!file.exists()){
            return null;
        }
        try {
            FileInputStream fis = new FileInputStream(file);
            // The cast is not checked: file2Object returns null on any read error, and a file
            // holding another type would throw ClassCastException here.
            return (RMSkuCache) file2Object(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Any exception while reading is printed and turned into a null result; both streams are
     * closed in finally whether or not reading succeeded.
     */
    private static Object file2Object(FileInputStream fis){
        ObjectInputStream oi = null;
        try {
            oi = new ObjectInputStream(fis);
            return  oi.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null){
                try {
                    fis.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (oi != null){
                try {
                    oi.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns false only when the output file cannot be opened; errors during writing are printed
     * inside object2File and the method still returns true.
     */
    public static boolean saveCache(RMSkuCache skuCache){
        String cacheName = EZAudioCutMTAPP.instance.downloadManager.getExternalCachePath() + "/" + Cache_Skus_Info;
        File file = new File(cacheName);
        if(file.exists()){
            // Deleting first means a failed write leaves no cache file behind, so a later load
            // returns null instead of old data.
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            object2File(skuCache, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return  false;
        }
        return true;
    }

    /**
     * Closes the object stream before the file stream so buffered serialized bytes are flushed to
     * the file before it closes.
     */
    private static void object2File(Object o, FileOutputStream fos){
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(fos);
            oos.writeObject(o);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                }catch (IOException ex){
                    ex.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                }catch (IOException ex){
                    ex.printStackTrace();
                }
            }
        }


    }

    /**
     * Linear scan returning the first record whose skuID matches; null when the list is null or no
     * record matches.
     */
    public RMSkuInfo getOneMonthSku(){
        //"A1001"
        if(skuInfos == null){
            return null;
        }
        RMSkuInfo info = null;
        for (RMSkuInfo sInfo : skuInfos) {
            if(sInfo.skuID.equals("A1001")) {
                info = sInfo;
                break;
            }
        }
        return info;
    }

    public RMSkuInfo getOneYearSku() {
        //"A1002"
        if (skuInfos == null) {
            return null;
        }
        RMSkuInfo info = null;
        for (RMSkuInfo sInfo : skuInfos) {
            if (sInfo.skuID.equals("A1002")) {
                info = sInfo;
                break;
            }
        }
        return info;
    }

    public RMSkuInfo getForeverSku() {
        //"A1003"
        if (skuInfos == null) {
            return null;
        }
        RMSkuInfo info = null;
        for (RMSkuInfo sInfo : skuInfos) {
            if (sInfo.skuID.equals("A1003")) {
                info = sInfo;
                break;
            }
        }
        return info;
    }

    public List<RMSkuInfo> getSkuInfos() {
        return skuInfos;
    }

    public void setSkuInfos(List<RMSkuInfo> skuInfos) {
        this.skuInfos = skuInfos;
    }

    @Override
    public String toString() {
        return "RMSkuCache{" +
                "skuInfos=" + skuInfos +
                '}';
    }
}
