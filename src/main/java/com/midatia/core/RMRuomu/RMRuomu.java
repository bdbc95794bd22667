/*
 * Holds static hooks with empty bodies, a check that always returns true, and a getter for the
 * loader of this class; the constructor fetches that loader and discards it.
 */
package com.midatia.core.RMRuomu;

public class RMRuomu {
    public RMRuomu(){
        ClassLoader classLoader = getClassLoader();
    }
    public static void Exp(long estimateTarget) {
    }
    private static void SetInner(long estimateTarget){

    }
    public static void LogA(int estimateTarget,long estimateTarget2){

    }
    public static void FxS(){

    }
    public static boolean GetAAA(){
        return true;
    }

    public static ClassLoader getClassLoader() {
        return RMRuomu.class.getClassLoader();
    }
}
