package com.dalvalix.pushlib.android.helper;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.dalvalix.pushlib.android.exception.HttpErrorException;
import com.dalvalix.pushlib.android.listener.BASEPushManagerListener;
import com.dalvalix.pushlib.android.settings.BASEAuthInfo;
import com.dalvalix.pushlib.android.settings.BASECategory;
import com.dalvalix.pushlib.android.settings.BASEClientInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers, updates and deletes this device in the push backend's device registry. Each call runs
 * on an AsyncTask. The listener then receives either the HTTP status as a string or an exception.
 */
public class BASEPushManager {

	private static BASEPushManager registerInstance = null;

	private static final String BASE_PUSH_VERSION = "1.1.0";
	private static final String AUTHORIZATION = "Authorization";
	private static final String APPLICATION_JSON = "application/json";
	private static final String BASE_PUSH_HEADER_VERSION = "base.push.version";
	private static final String DEVICE_TOKEN = "deviceToken";
	private static final String DEVICE_TYPE = "deviceType";
	private static final String OPERATING_SYSTEM = "operatingSystem";
	private static final String OS_VERSION = "osVersion";
	private static final String LANGUAGE = "language";
	private static final String CATEGORIES = "categories";
	private static final String TAGS = "tags";
	private static final String NAME = "name";
	private static final String UTF_8 = "UTF-8";
	private static final String REGISTER_PATH = "rest/registry/device";
	/**
	 * This is in milliseconds and sets only the connection timeout, not a read timeout.
	 */
	private static final int TIMEOUT = 3000;

	/**
	 * Must end with a slash, because REGISTER_PATH is appended without one.
	 */
	private String baseUrl;
	private HttpClient client;

	private BASEPushManager(String baseURL) {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
		client = new DefaultHttpClient(httpParameters);
		this.baseUrl = baseURL;
	}

	/**
	 * Gets the central register instance.
	 * 
	 * @param baseURL
	 *            the base url.
	 * @return the central register instance.
	 */
	public static BASEPushManager getInstance(String baseURL) {
		// Only the first baseURL is ever used. Later calls with a different URL get back the
		// existing instance unchanged.
		if (registerInstance == null) {
			registerInstance = new BASEPushManager(baseURL);
		}
		return registerInstance;
	}

	/**
	 * Creates a handler that will trigger the callback method to the provided listener.
	 * 
	 * @param listener the listener that listens to the callback.
	 * @return the handler with the listener callback.
	 */
	@SuppressLint("HandlerLeak")
	private Handler createHandlerWithListener(final BASEPushManagerListener listener) {
        // Created on the calling thread, so the public methods must be called on a thread with a
        // Looper. A null listener means results are silently dropped.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 0 carries the status string. what 1 carries an exception.
                if (msg.what == 0) {
                    if (listener != null) {
                        listener.successWithBASE((String) msg.obj);
                    }
                } else {
                    if (listener != null) {
                        listener.errorWithBASE((Exception) msg.obj);
                    }
                }
            }
        };
	}
	
	/**
	 * Registers the clientInfo with the BASE.
	 * 
	 * @param clientInfo the clientInfo with all necessary information to hand over to the BASE.
	 * @param listener the listener which will be triggered on callback.
	 */
	public void registerClientInfoWithBASE(final BASEClientInfo clientInfo, final BASEPushManagerListener listener) {
        final Handler handler = createHandlerWithListener(listener);
        AsyncTask<Void, Void, Object> registerTask = new AsyncTask<Void, Void, Object>() {

            @Override
            protected Object doInBackground(Void... params) {
                HttpPost request = new HttpPost(baseUrl + REGISTER_PATH);
                String base64EncodedCredentials = getBase64EncodedAuthHeader(clientInfo.getAuthInfos());
                request.setHeader(AUTHORIZATION, "Basic " + base64EncodedCredentials);
                request.setHeader(HTTP.CONTENT_TYPE, APPLICATION_JSON);
                request.setHeader(BASE_PUSH_HEADER_VERSION, BASE_PUSH_VERSION);
                HttpResponse response;
                try {
                    // The body is built inside the try, so a JSONException reaches the listener
                    // instead of ending the task.
                    request.setEntity(mapClientInfoIntoJSON(clientInfo));
                    response = client.execute(request);
                    consumeBody(response);
                } catch (ClientProtocolException e) {
                    return e;
                } catch (IOException | JSONException e) {
                    return e;
                }
                int httpStatus = response.getStatusLine().getStatusCode();
                // Any status from 200 to 399 counts as success, so 3xx responses are reported as
                // success too. For example, 204 is reported as "204".
                if (httpStatus < 200 || httpStatus >= 400) {
                    return new HttpErrorException(response.getStatusLine().getStatusCode());
                } else {
                    // The result is returned as a String because onPostExecute uses the String
                    // type to tell success from failure.
                    return httpStatus + "";
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof String) {
                    handler.sendMessage(handler.obtainMessage(0, result));
                } else {
                    handler.sendMessage(handler.obtainMessage(1, result));
                }
            }

        };
        registerTask.execute();
	}
	
	/**
	 * Updates the clientInfo on BASE.
	 * 
	 * @param clientInfo the clientInfo which to update on BASE.
	 * @param listener the listener listening to callback.
	 */
	public void updateClientInfoWithBASE(final BASEClientInfo clientInfo, final BASEPushManagerListener listener) {
        final Handler handler = createHandlerWithListener(listener);
        AsyncTask<Void, Void, Object> updateTask = new AsyncTask<Void, Void, Object>() {

            @Override
            protected Object doInBackground(Void... params) {
                // An update sends exactly the same POST to the same path as registration.
                HttpPost request = new HttpPost(baseUrl + REGISTER_PATH);
                String base64EncodedCredentials = getBase64EncodedAuthHeader(clientInfo.getAuthInfos());
                request.setHeader(AUTHORIZATION, "Basic " + base64EncodedCredentials);
                request.setHeader(HTTP.CONTENT_TYPE, APPLICATION_JSON);
                request.setHeader(BASE_PUSH_HEADER_VERSION, BASE_PUSH_VERSION);
                HttpResponse response;
                try {
                    request.setEntity(mapClientInfoIntoJSON(clientInfo));
                    response = client.execute(request);
                    consumeBody(response);
                } catch (ClientProtocolException e) {
                    return e;
                } catch (IOException | JSONException e) {
                    return e;
                }
 
                int httpStatus = response.getStatusLine().getStatusCode();
                if (httpStatus < 200 || httpStatus >= 400) {

                    return new HttpErrorException(response.getStatusLine().getStatusCode());
                } else {

                    return httpStatus + "";
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof String) {
                    handler.sendMessage(handler.obtainMessage(0, result));
                } else {
                    handler.sendMessage(handler.obtainMessage(1, result));
                }
            }

        };
        updateTask.execute();
	}

	/**
	 * Unregisters the device in question from the BASE.
	 * 
	 * @param authInfo the authInfo that provides you with the necessary information.
	 * @param listener the listener that listens to callback.
	 */
	public void unregisterClientInfoWithBase(final BASEAuthInfo authInfo, final BASEPushManagerListener listener) {
        final Handler handler = createHandlerWithListener(listener);
        AsyncTask<Void, Void, Object> unregisterTask = new AsyncTask<Void, Void, Object>() {

            @Override
            protected Object doInBackground(Void... params) {
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append(baseUrl);
                urlBuilder.append(REGISTER_PATH);
                urlBuilder.append("/");
                // The device token is appended unencoded as the last path segment. For example,
                // token abc gives baseUrl + "rest/registry/device/abc".
                urlBuilder.append(authInfo.getDeviceToken());
                String url = urlBuilder.toString();

                HttpDelete request = new HttpDelete(url);
                // DELETE needs only the auth info, with no JSON body, so only IOException can
                // occur below.
                String base64EncodedCredentials = getBase64EncodedAuthHeader(authInfo);
                request.setHeader(AUTHORIZATION, "Basic " + base64EncodedCredentials);
                request.setHeader(HTTP.CONTENT_TYPE, APPLICATION_JSON);
                request.setHeader(BASE_PUSH_HEADER_VERSION, BASE_PUSH_VERSION);
                HttpResponse response;
                try {
                    response = client.execute(request);
                    consumeBody(response);
                } catch (ClientProtocolException e) {
                    return e;
                } catch (IOException e) {
                    return e;
                }
                int httpStatus = response.getStatusLine().getStatusCode();
                
                if (httpStatus < 200 || httpStatus >= 400) {
                    return new HttpErrorException(response.getStatusLine().getStatusCode());
                } else {
                    return httpStatus + "";
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof String) {
                    handler.sendMessage(handler.obtainMessage(0, result));
                } else {
                    handler.sendMessage(handler.obtainMessage(1, result));
                }
            }
        };
        unregisterTask.execute();
	}

	/**
	 * The body is not read; consuming it frees the shared client's connection.
	 */
	private static void consumeBody(HttpResponse response) throws IOException {
		if (response.getEntity() != null) {
			response.getEntity().consumeContent();
		}
	}

	/**
	 * Gets the base64 encoded authentication header.
	 * 
	 * @param authInfo the authentication information.
	 * @return the base64 encoded authentication header.
	 */
	private String getBase64EncodedAuthHeader(BASEAuthInfo authInfo) {
		StringBuilder authBuilder = new StringBuilder();
		authBuilder.append(authInfo.getVariantID());
		authBuilder.append(":");
		authBuilder.append(authInfo.getVariantSecret());
		String credentials = authBuilder.toString();
		// Builds HTTP Basic credentials as variantID:variantSecret in Base64. For example, "a:b"
		// becomes "YTpi". NO_WRAP keeps the header on one line, since the default flags add a line
		// break.
		return Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
	}

	/**
	 * Maps the {@link BASEClientInfo} into a {@link StringEntity} containing the {@link JSONObject}.
	 * 
	 * @param baseClientInfo the client-info of the device.
	 * @return the mapped String-Entity that is used as a request body.
	 * @throws JSONException the error on parsing the object.
	 * @throws UnsupportedEncodingException the error on parsing the object.
	 */
	private StringEntity mapClientInfoIntoJSON(BASEClientInfo baseClientInfo)
			throws JSONException, UnsupportedEncodingException {
		JSONObject clientInfoInJson = new JSONObject();
		// The device token comes from the auth infos, not from the client info fields.
		clientInfoInJson.put(DEVICE_TOKEN, baseClientInfo.getAuthInfos().getDeviceToken());
		clientInfoInJson.put(DEVICE_TYPE, baseClientInfo.getDeviceType());
		clientInfoInJson.put(OPERATING_SYSTEM, baseClientInfo.getOperatingSystem());
		clientInfoInJson.put(OS_VERSION,  baseClientInfo.getOsVersion());
		clientInfoInJson.put(LANGUAGE,  baseClientInfo.getLanguage());
		clientInfoInJson.put(CATEGORIES, mapBASECategoryToJSON(baseClientInfo.getCategories()));
		@SuppressWarnings("deprecation")
		StringEntity sE = new StringEntity(clientInfoInJson.toString(), UTF_8);
		return sE;
	}

	/**
	 * Maps a list of {@link BASECategory} into a {@link JSONArray}.
	 * 
	 * @param categories the categories to map.
	 * @return the mapped {@link JSONArray}.
	 * @throws JSONException the error on parsing the object.
	 */
	private JSONArray mapBASECategoryToJSON(List<BASECategory> categories) throws JSONException {
		JSONArray categoryArray = new JSONArray();
		// A null category list throws NullPointerException here. An empty list produces [].
		for (BASECategory category : categories) {
			JSONObject categoryJSON = new JSONObject();
			categoryJSON.put(NAME, category.getName());
			// Each category becomes {"name": ..., "tags": [...]}, with the tags copied into a JSON
			// array.
			categoryJSON.put(TAGS, new JSONArray(category.getTags()));
			categoryArray.put(categoryJSON);
		}
		return categoryArray;
	}
}
