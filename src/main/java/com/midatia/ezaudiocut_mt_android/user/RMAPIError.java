package com.midatia.ezaudiocut_mt_android.user;

/**
 * Error part of every Response wrapper in this package.
 */
public class RMAPIError {
    public String err_msg;
    public int err_code;
}
