/*
 * Holds an error message and numeric code carried inside each API response wrapper.
 */
package com.midatia.RMAPI;

public class RMAPIError {
    public String err_msg;
    public int err_code;
}
