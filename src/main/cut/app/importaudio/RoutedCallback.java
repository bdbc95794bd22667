// Cut from app/importaudio/RoutedCallback.java: code that is not the app's (library parts merged into it,
// or parts no app code reaches), kept here unchanged and out of the build. See README.
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;


import app.audioprocess.CompletionListener;
import storage.InsetsListener;

import q1.a0_2;

import r0.w_2;
import r0.y1_2;

    public final boolean a(View view) {
        BottomSheetDragHandleView handleView = (BottomSheetDragHandleView) this.target;
        int flag = BottomSheetDragHandleView.m;
        return handleView.b();
    }

    @Override
    public final boolean b(MenuItem menuItem) {

    public final Object d() {
        switch (this.kind) {
            case 2:
                f5.h store = (f5.h) ((e5.k_2) this.target).e;
                SQLiteDatabase database = store.a();
                // Both statements commit together or not at all, so dropped-event rows are never
                // cleared without the upload timestamp also being updated. The finally block still
                // ends the transaction after the early return.
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.b.m()).execute();
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            default:
                a9.e_2 initializer = (a9.e_2) this.target;
                // distinct plus the join yields each context once, and only contexts that still
                // have at least one event row.
                String query = "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id";
                SQLiteDatabase db = ((f5.h) initializer.c).a();
                db.beginTransaction();
                ArrayList arrayList;
                try {
                    Cursor rawQuery = db.rawQuery(query, new String[0]);
                    try {
                        arrayList = new ArrayList();
                        while (rawQuery.moveToNext()) {
                            String string = rawQuery.getString(1);
                            // A null backend name throws before setTransactionSuccessful, so the
                            // transaction rolls back and no context is dispatched.
                            if (string != null) {
                                v4.b_2 priority = i5.a_2.b(rawQuery.getInt(2));
                                String extras = rawQuery.getString(3);
                                // Extras are stored as Base64 with default flags. A null column
                                // stays null rather than becoming an empty array.
                                arrayList.add(new y4.i_2(string, extras == null ? null : Base64.decode(extras, 0), priority));
                            } else {
                                throw new NullPointerException("Null backendName");
                            }
                        }
                    } finally {
                        rawQuery.close();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // Dispatch runs after endTransaction, so the K calls happen outside the database
                // transaction and after the cursor is closed.
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    ((androidx.lifecycle.i_2) initializer.d).K((y4.i_2) it.next(), 1, false);
                }
                return null;
        }
    }

    @Override
    public final y1_2 e(View view, y1_2 insets) {
        ((InsetsListener) this.target).applyInsets(insets);
        // The insets are passed through unchanged, not consumed.
        return insets;
    }

    @Override
    public final void finishWithBroadcast() {


    // Posts the gzipped JSON request and maps the HTTP outcome to a response.
    public final fc.a_2 send(w4.b_2 backendRequest) throws IOException {
        w4.c_2 backend = (w4.c_2) this.target;
        URL url = (URL) backendRequest.a;
        String tag = "CctTransportBackend";
        if (Log.isLoggable("TRuntime.".concat(tag), 4)) {
            Log.i("TRuntime.".concat(tag), String.format("Making request to: %s", url));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // 30000 ms gives a 30-second connect timeout. The read timeout comes from the backend's g
        // field.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.g);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed here. 301, 302 and 307 are handed back to the caller with
        // their Location below.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", new Object[]{"3.1.8"}));
        // Matches the GZIPOutputStream wrapping of the body below.
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) backendRequest.c;
        // The key header is sent only when the request carries a non-null key.
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        try {
            OutputStream outputStream = httpURLConnection.getOutputStream();
            try {
                GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
                try {
                    jb.h encoderHolder = backend.a;
                    x4.i_2 logRequest = (x4.i_2) backendRequest.b;
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
                    q7.d_2 builder = (q7.d_2) encoderHolder.b;
                    q7.e_2 jsonEncoder = new q7.e_2(bufferedWriter, builder.a, builder.b, builder.c, builder.d);
                    jsonEncoder.e(logRequest);
                    jsonEncoder.g();
                    // Flushing the writer pushes buffered JSON into the gzip stream before close
                    // writes the gzip trailer.
                    jsonEncoder.b.flush();
                } catch (Throwable error) {
                    try {
                        // Close failures are attached as suppressed, so the original error is the
                        // one rethrown.
                        gZIPOutputStream.close();
                    } catch (Throwable suppressed) {
                        error.addSuppressed(suppressed);
                    }
                    throw error;
                }
                gZIPOutputStream.close();
            } catch (Throwable error) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable suppressed) {
                        error.addSuppressed(suppressed);
                    }
                }
                throw error;
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (ConnectException | UnknownHostException e) {
            f3.b_2.s(e, tag, "Couldn't open connection, returning with 500");
            return new fc.a_2(500, null, 0L);
        } catch (o7.b_2 | IOException e) {
            f3.b_2.s(e, tag, "Couldn't encode request, returning with 400");
            return new fc.a_2(400, null, 0L);
        }
        int responseCode = httpURLConnection.getResponseCode();
        if (Log.isLoggable("TRuntime.".concat(tag), 4)) {
            Log.i("TRuntime.".concat(tag), String.format("Status Code: %d", new Object[]{Integer.valueOf(responseCode)}));
        }
        f3.b_2.q(tag, "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        f3.b_2.q(tag, "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        // Any other code, including 308, falls to the non-200 return with no redirect URL.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                // Non-200 responses carry no body value, so the third field is 0.
                return new fc.a_2(responseCode, null, 0L);
            }
            InputStream inputStream = httpURLConnection.getInputStream();
            try {
                // The body is decompressed only when the server declares gzip. Otherwise it is
                // read as is.
                InputStream gZIPInputStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
                try {
                    x4.m_2 logResponse = x4.m_2.a(new BufferedReader(new InputStreamReader(gZIPInputStream)));
                    fc.a_2 backendResponse = new fc.a_2(200, null, logResponse.a);
                    if (gZIPInputStream != null) {
                        gZIPInputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    return backendResponse;
                } catch (Throwable error) {
                    if (gZIPInputStream != null) {
                        try {
                            gZIPInputStream.close();
                        } catch (Throwable suppressed) {
                            error.addSuppressed(suppressed);
                        }
                    }
                    throw error;
                }
            } catch (Throwable error) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable suppressed) {
                        error.addSuppressed(suppressed);
                    }
                }
                throw error;
            }
        } else {
            String headerField = httpURLConnection.getHeaderField("Location");
            // A missing or malformed Location header raises MalformedURLException, which
            // propagates because it is outside the catch clauses.
            return new fc.a_2(responseCode, new URL(headerField), 0L);
        }
    }

