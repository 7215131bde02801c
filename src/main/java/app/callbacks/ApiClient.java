/*
 * Sends the app's HTTP requests and passes each reply string to the ResponseCallback given to
 * setCallback. send, uploadFile and uploadProof use the Ion library and return at once. In send,
 * params become request headers and extraParams become form body fields. The upload methods first
 * write the bytes to a cache file, then send it as a multipart file, with fileParams as text
 * parts. Before each Ion call the url field is rewritten: ce_service becomes sb_service when the
 * first param is a matching key, and every "/staging" segment is removed. fetchUserInfo and
 * requestAccessToken instead block on HttpURLConnection and return the raw body, or null if any
 * step throws.
 */
package app.callbacks;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.velderen.MeinungsClub.R;
import com.velderen.general.GeneralUtils;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.BasicNameValuePair;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ApiClient {
    /**
     * Used to start Ion requests, show messages and resolve string resources; send builds no
     * request when it is null.
     */
    Context context;
    /**
     * Target address. send and both upload methods rewrite this field in place, so repeated calls
     * on one instance start from the already rewritten value.
     */
    private String url;
    /**
     * send sends each pair as an HTTP header. The first entry alone decides whether the ce_service
     * to sb_service rewrite applies.
     */
    ArrayList<BasicNameValuePair> params;
    /**
     * Added as multipart text fields by the upload methods, which read its size directly; only the
     * four-argument constructor sets it.
     */
    ArrayList<BasicNameValuePair> fileParams;
    /**
     * Sent as form body fields by send.
     */
    ArrayList<BasicNameValuePair> extraParams;
    /**
     * Receives every reply string; the completion handlers call it without a null check.
     */
    ResponseCallback callback;

    /**
     * Sets up a header-and-form request for send; fileParams stays null.
     */
    public ApiClient(Context context, HttpMethod2 method, String url, ArrayList<BasicNameValuePair> params, ArrayList<BasicNameValuePair> extraParams) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.extraParams = extraParams;
    }

    /**
     * Sets up a multipart upload; params stays null, so the key check in the upload methods is
     * skipped.
     */
    public ApiClient(Context context, HttpMethod2 method, String url, ArrayList<BasicNameValuePair> fileParams) {
        this.context = context;
        this.url = url;
        this.fileParams = fileParams;
    }

    /**
     * Starts with an empty url and empty lists; except url, the fields are package-visible, so
     * code in app.callbacks can fill them before send.
     */
    public ApiClient(Context context) {
        this.context = context;
        this.url = "";
        this.params = new ArrayList<>();
        this.extraParams = new ArrayList<>();
    }

    public void send() {
        try {
            // os=android is appended on every call and so goes out as a header; calling send twice
            // on one instance adds the pair twice.
            BasicNameValuePair nameValuePair = new BasicNameValuePair("os", "android");
            params.add(nameValuePair);

            if (context != null) {

                // Only the first pair is checked: if its name is key (ignoring case) and its value
                // equals one of the three fixed values, ce_service in the url becomes sb_service,
                // e.g. a/ce_service/b becomes a/sb_service/b.
                if (params != null && params.size() >= 1 && params.get(0).getName().equalsIgnoreCase("key")) {
                    if (params.get(0).getValue().equalsIgnoreCase("aHR0cDovL3d3dy5zaG9wYnVkZGllLmJlLzpvcmFuZ2VidWRkaWVz")
                            || params.get(0).getValue().equalsIgnoreCase("3XUYxdiiklf4910PHuUfhngdsbdT9cyyyiEjJigw")
                            || params.get(0).getValue().equalsIgnoreCase("0d5f59f4904d41cca39fbfd8bce6a2c6")) {
                        url = url.replace("ce_service", "sb_service");
                    }
                }

                ApiEndpoints.initUrls();

                // replace removes every occurrence, so a/staging/b becomes a/b.
                if (url.contains("/staging")) {
                    url = url.replace("/staging", "");
                }

                LoadBuilder<Builders.Any.B> loadBuilder = Ion.with(context);

                //Build the request
                loadBuilder.load(url);
                Builders.Any.B builder = (Builders.Any.B) loadBuilder;

                //Add the request parameters
                if (params != null) {
                    // Pairs go out as headers in list order, so the os pair added above comes
                    // last.
                    for (int i = 0; i < params.size(); i++) {
                        BasicNameValuePair pair = params.get(i);
                        builder.setHeader(pair.getName(), pair.getValue());
                    }
                }

                // Body fields come only from extraParams; params never reach the body.
                if (extraParams != null) {
                    for (int i = 0; i < extraParams.size(); i++) {
                        BasicNameValuePair pair = extraParams.get(i);
                        builder.setBodyParameter(pair.getName(), pair.getValue());
                    }
                }

                //Execute the HTTP call
                ((Builders.Any.B) builder.noCache())
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String response) {
                                // Any error becomes the fixed body
                                // {"status":"FAILED","message":"Request timed out."}, whatever its
                                // real cause, after a generic message is shown. The FAILED body
                                // then goes through the same isErrorResponse check as a real
                                // reply.
                                if (e != null) {
                                    e.printStackTrace();
                                    JsonObject res = new JsonObject();
                                    res.addProperty("status", "FAILED");
                                    res.addProperty("message", "Request timed out.");
                                    response = res.toString();
                                    GeneralUtils.showMessage(context, GeneralUtils.getStringResource(context, R.string.SOMETHING_WENT_WRONG_MSG));
                                }
                                // The callback runs only when GeneralUtils.isErrorResponse returns
                                // false for the reply.
                                if (!GeneralUtils.isErrorResponse(context, response)) {
                                    callback.onResult(response);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            // Any exception while building the request ends here; an error message is shown if
            // there is a context, and the callback is never called.
            e.printStackTrace();
            if (context != null) {
                GeneralUtils.showErrorMessage(context, GeneralUtils.getStringResource(context, R.string.SOMETHING_WENT_WRONG_MSG));
            }
        }
    }

    /**
     * Uploads bytes as a JPEG multipart file. The url argument is the file part's name; the
     * request itself goes to the url field after the same rewrites as in send.
     */
    public void uploadFile(byte[] bytes, String url) {
        BasicNameValuePair nameValuePair = new BasicNameValuePair("os", "android");

        if (params != null && params.size() >= 1 && params.get(0).getName().equalsIgnoreCase("key")) {
            if (params.get(0).getValue().equalsIgnoreCase("aHR0cDovL3d3dy5zaG9wYnVkZGllLmJlLzpvcmFuZ2VidWRkaWVz")
                    || params.get(0).getValue().equalsIgnoreCase("3XUYxdiiklf4910PHuUfhngdsbdT9cyyyiEjJigw")
                    || params.get(0).getValue().equalsIgnoreCase("0d5f59f4904d41cca39fbfd8bce6a2c6")) {
                this.url = this.url.replace("ce_service", "sb_service");
            }
        }

        ApiEndpoints.initUrls();

        if (this.url.contains("/staging")) {
            this.url = this.url.replace("/staging", "");
        }

        try {
            // writeJpgToCache writes the same bytes to the same cache file each time it is called.
            com.koushikdutta.async.http.body.FilePart body = new com.koushikdutta.async.http.body.FilePart(url, writeJpgToCache(bytes));

            LoadBuilder builder = Ion.with(context);
            // Uses this.url, the rewritten field, not the url argument.
            builder.load(this.url);

            Builders.Any.M function = ((Builders.Any.B) builder).uploadProgress(new ProgressCallback() {
                @Override
                public void onProgress(long uploaded, long total) {
                    // Logs bytes sent against the total, e.g. "2048 / 8192".
                    Log.d("File", uploaded + " / " + total);
                }
            }).setMultipartFile(url, writeJpgToCache(bytes));

            // Each fileParams pair becomes a multipart text field next to the file.
            for (int i = 0; i < fileParams.size(); i++) {
                BasicNameValuePair nameValuePair1 = fileParams.get(i);
                function.setMultipartParameter( nameValuePair1.getName() , nameValuePair1.getValue());
            }

            function.asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            // On error a generic message is shown first, but both branches pass
                            // result to the callback, so callers must handle the failure case
                            // themselves.
                            if (e != null) {
                                GeneralUtils.showMessage(context, GeneralUtils.getStringResource(context, R.string.SOMETHING_WENT_WRONG_MSG));
                                callback.onResult(result);
                            } else {
                                callback.onResult(result);
                            }
                        }
                    });
        } catch (Exception e) {
            // A failure while building the request is only printed; the callback is not called.
            e.printStackTrace();
        }
    }

    /**
     * Same flow as uploadFile, except the bytes are written as a PDF and sent under the fixed part
     * name cmp_proof_file to this.url.
     */
    public void uploadProof(byte[] bytes, String url, int format) {
        BasicNameValuePair nameValuePair = new BasicNameValuePair("os", "android");

        if (params != null && params.size() >= 1 && params.get(0).getName().equalsIgnoreCase("key")) {
            if (params.get(0).getValue().equalsIgnoreCase("aHR0cDovL3d3dy5zaG9wYnVkZGllLmJlLzpvcmFuZ2VidWRkaWVz")
                    || params.get(0).getValue().equalsIgnoreCase("3XUYxdiiklf4910PHuUfhngdsbdT9cyyyiEjJigw")
                    || params.get(0).getValue().equalsIgnoreCase("0d5f59f4904d41cca39fbfd8bce6a2c6")) {
                this.url = this.url.replace("ce_service", "sb_service");
            }
        }

        ApiEndpoints.initUrls();

        if (this.url.contains("/staging")) {
            this.url = this.url.replace("/staging", "");
        }

        try {
            LoadBuilder builder = Ion.with(context);
            // As in uploadFile, the request goes to the rewritten url field.
            builder.load(this.url);

            Builders.Any.M function = ((Builders.Any.B) builder).uploadProgress(new ProgressCallback() {
                @Override
                public void onProgress(long uploaded, long total) {
                    Log.d("File", uploaded + " / " + total);
                }
            }).setMultipartFile("cmp_proof_file", writePdfToCache(bytes));

            for (int i = 0; i < fileParams.size(); i++) {
                BasicNameValuePair nameValuePair1 = fileParams.get(i);
                function.setMultipartParameter( nameValuePair1.getName() , nameValuePair1.getValue());
            }

            function.asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            // As in uploadFile, the callback gets the result on both success and
                            // error.
                            if (e != null) {
                                GeneralUtils.showMessage(context, GeneralUtils.getStringResource(context, R.string.SOMETHING_WENT_WRONG_MSG));
                                callback.onResult(result);
                            } else {
                                callback.onResult(result);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking POST to ApiEndpoints.paypalUserInfoUrl with the token as a Bearer header, so it
     * must run off the main thread. An HTTP error status also makes getInputStream throw, so
     * non-success replies return null.
     */
    public String fetchUserInfo(String token) {
        HttpURLConnection connection;
        URL url;
        String response = null;
        String userInfoUrl = ApiEndpoints.paypalUserInfoUrl;

        try {
            url = new URL(userInfoUrl);
            connection = (HttpURLConnection) url.openConnection();

            connection.setUseCaches(false);
            connection.setDoInput(true);
            // Only the connect timeout is set, to 60000 ms; reads keep the connection's default.
            connection.setConnectTimeout(60000);

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Authorization", "Bearer " + token);

            BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line = null;
            StringBuilder sb = new StringBuilder();

            while ((line = rd.readLine()) != null) {
                // readLine strips line ends, so '\n' is added back; a two-line body "a", "b" comes
                // back as "a\nb\n".
                sb.append(line + '\n');
            }

            response = sb.toString();

            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Exchanges authResponse's authorization code for a token with a blocking form POST to
     * ApiEndpoints.paypalTokenUrl, using a Basic Authorization header. Returns the raw reply, or
     * null on any exception.
     */
    public String requestAccessToken(com.paypal.android.sdk.payments.PayPalAuthorization authResponse) {
        HttpURLConnection connection;
        URL url;
        DataOutputStream dos;
        String credentials = ":";
        String prepositions = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        String response = null;
        String tokenUrl1 = ApiEndpoints.paypalTokenUrl;
        String tokenUrl2 = ApiEndpoints.paypalSandboxTokenUrl;

        try {
            url = new URL(tokenUrl2);
            url = new URL(tokenUrl1);
            connection = (HttpURLConnection) url.openConnection();

            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(60000);

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Authorization", "Basic " + prepositions);

            dos = new DataOutputStream(connection.getOutputStream());

            // Form body built by hand as key=value pairs joined by &, with the authorization code
            // appended as returned.
            String postParams = "grant_type=authorization_code&" +
                                "response_type=token&" +
                                "redirect_uri=urn:ietf:wg:oauth:2.0:oob&" +
                                "code=" + authResponse.getAuthorizationCode();

            // The body must be written and the stream closed before getInputStream, which waits
            // for the server's reply.
            dos.writeBytes(postParams);
            dos.flush();
            dos.close();

            BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line = null;

            while ((line = rd.readLine()) != null) {
                sb.append(line + '\n');
            }

            response = sb.toString();

            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Must be called before any reply arrives.
     */
    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * Writes bytes to a fixed file named ".pdf" in the cache directory, so each call overwrites
     * the previous content. A write failure is only printed, and the path is still returned.
     */
    public File writePdfToCache(byte[] bytes) throws IOException {
        FileOutputStream fos;
        File outPath = new File(context.getCacheDir(), "." + "pdf");

        try {
            // createNewFile returns false without throwing when the file already exists;
            // FileOutputStream then truncates it.
            outPath.createNewFile();

            fos = new FileOutputStream(outPath);
            fos.write(bytes);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return outPath;
    }

    /**
     * Same as writePdfToCache, but the fixed file is named ".jpg".
     */
    public File writeJpgToCache(byte[] bytes) throws IOException {
        FileOutputStream fos;
        File outPath = new File(context.getCacheDir(), "." + "jpg");

        try {
            outPath.createNewFile();

            fos = new FileOutputStream(outPath);
            fos.write(bytes);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return outPath;
    }
}
