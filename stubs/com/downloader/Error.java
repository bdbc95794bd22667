// Stand-in for PRDownloader's Error (see PRDownloader.java).
package com.downloader;

public final class Error {
    private final boolean serverError;
    private final boolean connectionError;
    private final int responseCode;
    private final String serverErrorMessage;

    public Error(boolean serverError, boolean connectionError, int responseCode, String serverErrorMessage) {
        this.serverError = serverError;
        this.connectionError = connectionError;
        this.responseCode = responseCode;
        this.serverErrorMessage = serverErrorMessage;
    }

    public boolean isServerError() {
        return serverError;
    }

    public boolean isConnectionError() {
        return connectionError;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }
}
