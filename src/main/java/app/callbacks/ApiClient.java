package app.callbacks;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.velderen.MeinungsClub.R;
import com.velderen.general.GeneralUtils;

import e.d.e.m;
import e.e.a.h0.q;
import e.e.a.i0.p;
import e.e.b.g_2;
import e.e.b.n;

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
    Context context;
    private String url;
    ArrayList<p> params;
    ArrayList<p> fileParams;
    ArrayList<p> extraParams;
    ResponseCallback callback;

    public ApiClient(Context context, HttpMethod2 method, String url, ArrayList<p> params, ArrayList<p> extraParams) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.extraParams = extraParams;
    }

    public ApiClient(Context context, HttpMethod2 method, String url, ArrayList<p> fileParams) {
        this.context = context;
        this.url = url;
        this.fileParams = fileParams;
    }

    public ApiClient(Context context) {
        this.context = context;
        this.url = "";
        this.params = new ArrayList<>();
        this.extraParams = new ArrayList<>();
    }

    public void send() {
        try {
            p nameValuePair = new p("os", "android");
            params.add(nameValuePair);

            if (context != null) {

                if (params != null && params.size() >= 1 && params.get(0).getName().equalsIgnoreCase("key")) {
                    if (params.get(0).getValue().equalsIgnoreCase("aHR0cDovL3d3dy5zaG9wYnVkZGllLmJlLzpvcmFuZ2VidWRkaWVz")
                            || params.get(0).getValue().equalsIgnoreCase("3XUYxdiiklf4910PHuUfhngdsbdT9cyyyiEjJigw")
                            || params.get(0).getValue().equalsIgnoreCase("0d5f59f4904d41cca39fbfd8bce6a2c6")) {
                        url = url.replace("ce_service", "sb_service");
                    }
                }

                ApiEndpoints.initUrls();

                if (url.contains("/staging")) {
                    url.replace("/staging", "");
                }

                e.e.b.s.e_2<e.e.b.s.b_2> loadBuilder = g_2.j(context);

                //Build the request
                loadBuilder.h(url);
                e.e.b.s.b_2 builder = (e.e.b.s.b_2) loadBuilder;

                //Add the request parameters
                if (params != null) {
                    for (int i = 0; i < params.size(); i++) {
                        p pair = params.get(i);
                        builder.a(pair.getName(), pair.getValue());
                    }
                }

                if (extraParams != null) {
                    for (int i = 0; i < extraParams.size(); i++) {
                        p pair = extraParams.get(i);
                        builder.c(pair.getName(), pair.getValue());
                    }
                }

                //Execute the HTTP call
                ((e.e.b.s.b_2) builder.e())
                        .d()
                        .q(new q<String>() {
                            @Override
                            public void c(Exception e, String response) {
                                if (e != null) {
                                    e.printStackTrace();
                                    m res = new m();
                                    res.x("status", "FAILED");
                                    res.x("message", "Request timed out.");
                                    response = res.toString();
                                    GeneralUtils.showMessage(context, GeneralUtils.getStringResource(context, R.string.SOMETHING_WENT_WRONG_MSG));
                                }
                                if (!GeneralUtils.isErrorResponse(context, response)) {
                                    callback.onResult(response);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (context != null) {
                GeneralUtils.showErrorMessage(context, GeneralUtils.getStringResource(context, R.string.SOMETHING_WENT_WRONG_MSG));
            }
        }
    }

    public void uploadFile(byte[] bytes, String url) {
        p nameValuePair = new p("os", "android");

        if (params != null && params.size() >= 1 && params.get(0).getName().equalsIgnoreCase("key")) {
            if (params.get(0).getValue().equalsIgnoreCase("aHR0cDovL3d3dy5zaG9wYnVkZGllLmJlLzpvcmFuZ2VidWRkaWVz")
                    || params.get(0).getValue().equalsIgnoreCase("3XUYxdiiklf4910PHuUfhngdsbdT9cyyyiEjJigw")
                    || params.get(0).getValue().equalsIgnoreCase("0d5f59f4904d41cca39fbfd8bce6a2c6")) {
                this.url = this.url.replace("ce_service", "sb_service");
            }
        }

        ApiEndpoints.initUrls();

        if (this.url.contains("/staging")) {
            this.url.replace("/staging", "");
        }

        try {
            e.e.a.i0.d0.b_2 body = new e.e.a.i0.d0.b_2(url, writeJpgToCache(bytes));

            e.e.b.s.e_2 builder = g_2.j(context);
            builder.h(this.url);

            e.e.b.s.c_2 function = ((e.e.b.s.b_2) builder).f(new n() {
                @Override
                public void onProgress(long uploaded, long total) {
                    Log.d("File", uploaded + " / " + total);
                }
            }).g(url, writeJpgToCache(bytes));

            for (int i = 0; i < fileParams.size(); i++) {
                p nameValuePair1 = fileParams.get(i);
                function.b( nameValuePair1.getName() , nameValuePair1.getValue());
            }

            function.d()
                    .q(new q<String>() {
                        @Override
                        public void c(Exception e, String result) {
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

    public void uploadProof(byte[] bytes, String url, int format) {
        p nameValuePair = new p("os", "android");

        if (params != null && params.size() >= 1 && params.get(0).getName().equalsIgnoreCase("key")) {
            if (params.get(0).getValue().equalsIgnoreCase("aHR0cDovL3d3dy5zaG9wYnVkZGllLmJlLzpvcmFuZ2VidWRkaWVz")
                    || params.get(0).getValue().equalsIgnoreCase("3XUYxdiiklf4910PHuUfhngdsbdT9cyyyiEjJigw")
                    || params.get(0).getValue().equalsIgnoreCase("0d5f59f4904d41cca39fbfd8bce6a2c6")) {
                this.url = this.url.replace("ce_service", "sb_service");
            }
        }

        ApiEndpoints.initUrls();

        if (this.url.contains("/staging")) {
            this.url.replace("/staging", "");
        }

        try {
            e.e.b.s.e_2 builder = g_2.j(context);
            builder.h(this.url);

            e.e.b.s.c_2 function = ((e.e.b.s.b_2) builder).f(new n() {
                @Override
                public void onProgress(long uploaded, long total) {
                    Log.d("File", uploaded + " / " + total);
                }
            }).g("cmp_proof_file", writePdfToCache(bytes));

            for (int i = 0; i < fileParams.size(); i++) {
                p nameValuePair1 = fileParams.get(i);
                function.b( nameValuePair1.getName() , nameValuePair1.getValue());
            }

            function.d()
                    .q(new q<String>() {
                        @Override
                        public void c(Exception e, String result) {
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

    public String fetchUserInfo(String token) {
        HttpURLConnection connection;
        URL url;
        String response = null;
        String userInfoUrl = "https://api.paypal.com/v1/identity/openidconnect/userinfo/?schema=openid \\";

        try {
            url = new URL(userInfoUrl);
            connection = (HttpURLConnection) url.openConnection();

            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setConnectTimeout(60000);

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Authorization", "Bearer " + token);

            BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line = null;
            StringBuilder sb = new StringBuilder();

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

    public String requestAccessToken(com.paypal.android.sdk.payments.a authResponse) {
        HttpURLConnection connection;
        URL url;
        DataOutputStream dos;
        String credentials = ":";
        String prepositions = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        String response = null;
        String tokenUrl1 = "https://api.paypal.com/v1/oauth2/token";
        String tokenUrl2 = "https://api.sandbox.paypal.com/v1/oauth2/token";

        try {
            url = new URL(tokenUrl2);
            url = new URL(tokenUrl1);
            connection = (HttpURLConnection) url.openConnection();

            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setConnectTimeout(60000);

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Authorization", "Basic " + prepositions);

            dos = new DataOutputStream(connection.getOutputStream());

            String postParams = "grant_type=authorization_code&" +
                                "response_type=token&" +
                                "redirect_uri=urn:ietf:wg:oauth:2.0:oob&" +
                                "code=" + authResponse.a();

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

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    public File writePdfToCache(byte[] bytes) throws IOException {
        FileOutputStream fos;
        File outPath = new File(context.getCacheDir(), "." + "pdf");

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
