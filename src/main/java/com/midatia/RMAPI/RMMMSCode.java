/*
 * Holds the request id, business id, message and OK text of one code request result, with a
 * response wrapper adding error and status, and a success or failure callback.
 */
package com.midatia.RMAPI;

public class RMMMSCode {
    public String RequestId;
    public String BizId;
    public String Message;
    public String OK;

    public static class RMMMSCodeResponse{
        public RMMMSCode data;
        public RMAPIError error;
        public int status;
    }

    public interface RMMMSCodeCallback {
        void requestSucceed(RMMMSCodeResponse json);
        void requestFailed(Exception e);
    }

}
