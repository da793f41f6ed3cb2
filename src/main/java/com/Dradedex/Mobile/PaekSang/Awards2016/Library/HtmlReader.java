/*
 * Sends blocking HTTP GET, POST, PUT and DELETE requests through HttpURLConnection and returns the
 * response body as a string. Each request method applies the timeout in seconds to both connecting
 * and reading, sets any headers, and writes a UTF-8 form-encoded body for POST, PUT and DELETE. It
 * then reads the reply from the normal stream for statuses below 400 or from the error stream
 * otherwise, and finally closes the reader and disconnects. Query strings and request bodies both
 * come from JSONObjectToGetVariable. The JSON variants add an Authorization header, taken from
 * shared preferences or, for HttpByGetNetworkTokenToJSON, from the caller, plus an Accept-Language
 * header chosen from Language.getLanguage, and pass the body with its status code through
 * StringToJSON; HttpByGetNetwork and HttpByPostNetwork return the raw body.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Library;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.Dradedex.Mobile.PaekSang.Awards2016.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HtmlReader {
	/**
	 * Passing 0 gives 0 ms timeouts, which HttpURLConnection treats as no limit, so a call can
	 * wait indefinitely for a connection or for data.
	 */
	public static final int HTML_READER_NO_TIME_OUT = 0;
	/**
	 * Each method multiplies the timeout by 1000, so 15 becomes 15000 ms for connecting and again
	 * for reading.
	 */
	public static final int HTML_READER_DEFAULT_TIME_OUT = 15;

	/**
	 * Sends no added headers and expects url to carry any query string already; the body is
	 * returned exactly as read, without the status code.
	 */
	public static String HttpByGetNetwork(Context context, URL url, int timeout) throws Exception {

		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Converts seconds to milliseconds; a negative timeout makes these setters throw
		// IllegalArgumentException.
		conn.setConnectTimeout(timeout * 1000);
		conn.setReadTimeout(timeout * 1000);
		conn.setRequestMethod("GET");
		
		int responseCode;

		BufferedReader in;

		// This sends the request. Statuses below 400, such as 201 or 204, read the normal stream;
		// error codes read the error stream, and an error without a body reads as an empty body.
		responseCode = conn.getResponseCode();

		if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
			// The reader built below uses the platform default charset, not any charset the
			// response declares.
			InputStream is;
			// Only an exact "gzip" Content-Encoding is unwrapped; any other or absent encoding is
			// read as is.
			if ("gzip".equals(conn.getContentEncoding())) {
				is = new GZIPInputStream(conn.getInputStream());
			} else {
				is = conn.getInputStream();
			}
			in = new BufferedReader(new InputStreamReader(is));
		} else if (conn.getErrorStream() == null) {
			in = new BufferedReader(new StringReader(""));
		} else {
			// The error body is unwrapped on the same gzip rule as a success body.
			InputStream is;
			if ("gzip".equals(conn.getContentEncoding())) {
				is = new GZIPInputStream(conn.getErrorStream());
			} else {
				is = conn.getErrorStream();
			}
			in = new BufferedReader(new InputStreamReader(is));
		}

		String inputLine;
		// readLine drops line terminators and nothing puts them back, so a body of "ab", a
		// newline, then "cd" comes back as "abcd".
		StringBuffer response = new StringBuffer();

		// The finally block closes the reader and releases the connection even if reading fails
		// partway; the exception still reaches the caller.
		try {
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
		} finally {
			in.close();
			conn.disconnect();
		}

		String result = response.toString();

		return result;

	}

	/**
	 * Builds the URL as STR_Url, then "?", then the encoded pairs, so {"page":"2"} appends
	 * "?page=2" and an empty InputJson still leaves a trailing "?". StringToJSON merges the status
	 * code into a JSON reply.
	 */
	public static String HttpByGetNetworkJSON(Context context, String STR_Url, int timeout, JSONObject InputJson) throws Exception {
		
		// Mode 0 is MODE_PRIVATE; both settings default to null when not stored.
		SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.SHARED_PREFERENCES_SETTING), 0);
		String STR_TokenType = pref.getString(context.getString(R.string.SHARED_PREFERENCES_SETTING_TOKEN_TYPE), null);
		String STR_AccessToken = pref.getString(context.getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), null);
		
		// Only whether an access token exists is logged; the token itself is masked.
		Log.d("nh","STR_TokenType : "+STR_TokenType+" STR_AccessToken : "+(STR_AccessToken != null ? "***" : null));
		URL url = new URL(STR_Url+"?"+JSONObjectToGetVariable(InputJson));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(timeout * 1000);
		conn.setReadTimeout(timeout * 1000);
		conn.setRequestMethod("GET");

		int responseCode;

		BufferedReader in;

		// With no stored access token the request goes out without Authorization. All headers must
		// be set before getResponseCode connects, since setRequestProperty on a connected
		// connection throws IllegalStateException.
		if(STR_AccessToken != null){
			// The value is the stored token type, a space, then the token, e.g. "Bearer abc".
			conn.setRequestProperty("Authorization", STR_TokenType+" "+STR_AccessToken);
		}
		
		// Matching is exact on the uppercased code: "ko_kr" gives "ko", "zh_tw" gives "zh", and
		// any code not listed, such as "ja", gives "en".
		String STR_Language = Language.getLanguage(context).toUpperCase();

		if(STR_Language.equals("KO") || STR_Language.equals("KO_KR")){
			conn.setRequestProperty("Accept-Language", "ko");
		}else if(STR_Language.toUpperCase().equals("ZH")||STR_Language.toUpperCase().equals("ZH_CN")||STR_Language.toUpperCase().equals("ZH_HK")
					||STR_Language.toUpperCase().equals("ZH_SG")||STR_Language.toUpperCase().equals("ZH_TW")){
			conn.setRequestProperty("Accept-Language", "zh");
		}else{
			conn.setRequestProperty("Accept-Language", "en");

		}
		
		responseCode = conn.getResponseCode();

		if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
			InputStream is;
			if ("gzip".equals(conn.getContentEncoding())) {
				is = new GZIPInputStream(conn.getInputStream());
			} else {
				is = conn.getInputStream();
			}
			in = new BufferedReader(new InputStreamReader(is));
		} else if (conn.getErrorStream() == null) {
			in = new BufferedReader(new StringReader(""));
		} else {
			InputStream is;
			if ("gzip".equals(conn.getContentEncoding())) {
				is = new GZIPInputStream(conn.getErrorStream());
			} else {
				is = conn.getErrorStream();
			}
			in = new BufferedReader(new InputStreamReader(is));
		}

		String inputLine;
		StringBuffer response = new StringBuffer();

		try {
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
		} finally {
			in.close();
			conn.disconnect();
		}

		String result = response.toString();
		
		// A body that is neither a JSON array nor a JSON object makes StringToJSON throw
		// JSONException, which propagates from here.
		return StringToJSON(result, responseCode);

	}
	


	/**
	 * Works like HttpByGetNetworkJSON, but shared preferences are not read: the caller's token is
	 * always sent with the "Bearer" scheme.
	 */
	public static String HttpByGetNetworkTokenToJSON(Context context, String STR_Url, int timeout, JSONObject InputJson,String STR_Authorization) throws Exception {
		
		URL url = new URL(STR_Url+"?"+JSONObjectToGetVariable(InputJson));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(timeout * 1000);
		conn.setReadTimeout(timeout * 1000);
		conn.setRequestMethod("GET");

		int responseCode;

		BufferedReader in;

		conn.setRequestProperty("Authorization", "Bearer "+STR_Authorization);

		// Uses the same language mapping as HttpByGetNetworkJSON.
		String STR_Language = Language.getLanguage(context).toUpperCase();

		if(STR_Language.equals("KO") || STR_Language.equals("KO_KR")){
			conn.setRequestProperty("Accept-Language", "ko");
		}else if(STR_Language.toUpperCase().equals("ZH")||STR_Language.toUpperCase().equals("ZH_CN")||STR_Language.toUpperCase().equals("ZH_HK")
					||STR_Language.toUpperCase().equals("ZH_SG")||STR_Language.toUpperCase().equals("ZH_TW")){
			conn.setRequestProperty("Accept-Language", "zh");
		}else{
			conn.setRequestProperty("Accept-Language", "en");

		}
		
		// Statuses of 400 and above do not throw here; their body and code are returned like any
		// other.
		responseCode = conn.getResponseCode();

		if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
			InputStream is;
			if ("gzip".equals(conn.getContentEncoding())) {
				is = new GZIPInputStream(conn.getInputStream());
			} else {
				is = conn.getInputStream();
			}
			in = new BufferedReader(new InputStreamReader(is));
		} else if (conn.getErrorStream() == null) {
			in = new BufferedReader(new StringReader(""));
		} else {
			InputStream is;
			if ("gzip".equals(conn.getContentEncoding())) {
				is = new GZIPInputStream(conn.getErrorStream());
			} else {
				is = conn.getErrorStream();
			}
			in = new BufferedReader(new InputStreamReader(is));
		}

		String inputLine;
		StringBuffer response = new StringBuffer();

		try {
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
		} finally {
			in.close();
			conn.disconnect();
		}

		String result = response.toString();
		
		return StringToJSON(result, responseCode);

	}
	
	/**
	 * POST with no Authorization or Accept-Language header; the body is the JSON's pairs
	 * form-encoded in UTF-8, and the raw reply is returned without the status code.
	 */
	public static String HttpByPostNetwork(Context context, URL url, int timeout, JSONObject jsonObject) throws Exception {

		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(timeout * 1000);
		conn.setReadTimeout(timeout * 1000);
		conn.setRequestMethod("POST");
		// Without doOutput, getOutputStream throws ProtocolException.
		conn.setDoOutput(true);

		// getOutputStream connects, so any request property must be set before it; the body is
		// then written and closed before getResponseCode waits for the reply.
		OutputStream os = conn.getOutputStream();
		OutputStreamWriter writer = new OutputStreamWriter(os,"UTF-8");

		// For example, {"title":"a b"} is sent as title=a+b.
		writer.write(JSONObjectToGetVariable(jsonObject));
		writer.flush();
		writer.close();
		os.close();

		int responseCode;

		BufferedReader in;

		responseCode = conn.getResponseCode();

		if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
			InputStream is;
			if ("gzip".equals(conn.getContentEncoding())) {
				is = new GZIPInputStream(conn.getInputStream());
			} else {
				is = conn.getInputStream();
			}
			in = new BufferedReader(new InputStreamReader(is));
		} else if (conn.getErrorStream() == null) {
			in = new BufferedReader(new StringReader(""));
		} else {
			InputStream is;
			if ("gzip".equals(conn.getContentEncoding())) {
				is = new GZIPInputStream(conn.getErrorStream());
			} else {
				is = conn.getErrorStream();
			}
			in = new BufferedReader(new InputStreamReader(is));
		}

		String inputLine;
		StringBuffer response = new StringBuffer();

		try {
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
		} finally {
			in.close();
			conn.disconnect();
		}

		String result = response.toString();
		
		return result;
		

	}

	/**
	 * Sets the same headers as HttpByGetNetworkJSON, but the pairs travel in a UTF-8 request body
	 * rather than the URL; the reply is merged with its status code through StringToJSON.
	 */
	public static String HttpByPostNetworkJSON(Context context, URL url, int timeout, JSONObject jsonObject) throws Exception {
		
		SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.SHARED_PREFERENCES_SETTING), 0);
		String STR_TokenType = pref.getString(context.getString(R.string.SHARED_PREFERENCES_SETTING_TOKEN_TYPE), null);
		String STR_AccessToken = pref.getString(context.getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), null);

		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(timeout * 1000);
		conn.setReadTimeout(timeout * 1000);
		conn.setRequestMethod("POST");
		conn.setDoInput(true);
		conn.setDoOutput(true);
		if(STR_AccessToken != null){
			conn.setRequestProperty("Authorization", STR_TokenType+" "+STR_AccessToken);
		}
		String STR_Language = Language.getLanguage(context).toUpperCase();

		if(STR_Language.equals("KO") || STR_Language.equals("KO_KR")){
			conn.setRequestProperty("Accept-Language", "ko");
		}else if(STR_Language.toUpperCase().equals("ZH")||STR_Language.toUpperCase().equals("ZH_CN")||STR_Language.toUpperCase().equals("ZH_HK")
				||STR_Language.toUpperCase().equals("ZH_SG")||STR_Language.toUpperCase().equals("ZH_TW")){
			conn.setRequestProperty("Accept-Language", "zh");
		}else{
			conn.setRequestProperty("Accept-Language", "en");

		}
		
		// The headers above are set before this line because getOutputStream connects, after which
		// they can no longer be changed.
		OutputStream os = conn.getOutputStream();
		OutputStreamWriter writer = new OutputStreamWriter(os,"UTF-8");

		writer.write(JSONObjectToGetVariable(jsonObject));
		writer.flush();
		writer.close();
		os.close();

		int responseCode;

		BufferedReader in;

		// The body has been fully sent before this call, which then waits for the status line.
		responseCode = conn.getResponseCode();
		
		if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
			InputStream is;
			if ("gzip".equals(conn.getContentEncoding())) {
				is = new GZIPInputStream(conn.getInputStream());
			} else {
				is = conn.getInputStream();
			}
			in = new BufferedReader(new InputStreamReader(is));
		} else if (conn.getErrorStream() == null) {
			in = new BufferedReader(new StringReader(""));
		} else {
			InputStream is;
			if ("gzip".equals(conn.getContentEncoding())) {
				is = new GZIPInputStream(conn.getErrorStream());
			} else {
				is = conn.getErrorStream();
			}
			in = new BufferedReader(new InputStreamReader(is));
		}

		String inputLine;
		StringBuffer response = new StringBuffer();

		try {
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
		} finally {
			in.close();
			conn.disconnect();
		}

		String result = response.toString();
		
		return StringToJSON(result, responseCode);

	}
	
	/**
	 * Follows the same steps as HttpByPostNetworkJSON with the PUT method; the JSON's pairs form
	 * the request body.
	 */
	public static String HttpByPutNetworkJSON(Context context, URL url, int timeout, JSONObject jsonObject) throws Exception {

		SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.SHARED_PREFERENCES_SETTING), 0);
		String STR_TokenType = pref.getString(context.getString(R.string.SHARED_PREFERENCES_SETTING_TOKEN_TYPE), null);
		String STR_AccessToken = pref.getString(context.getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), null);

		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(timeout * 1000);
		conn.setReadTimeout(timeout * 1000);
		conn.setRequestMethod("PUT");
		conn.setDoInput(true);
		conn.setDoOutput(true);
		if(STR_AccessToken != null){
			conn.setRequestProperty("Authorization", STR_TokenType+" "+STR_AccessToken);
		}
		String STR_Language = Language.getLanguage(context).toUpperCase();

		if(STR_Language.equals("KO") || STR_Language.equals("KO_KR")){
			conn.setRequestProperty("Accept-Language", "ko");
		}else if(STR_Language.toUpperCase().equals("ZH")||STR_Language.toUpperCase().equals("ZH_CN")||STR_Language.toUpperCase().equals("ZH_HK")
				||STR_Language.toUpperCase().equals("ZH_SG")||STR_Language.toUpperCase().equals("ZH_TW")){
			conn.setRequestProperty("Accept-Language", "zh");
		}else{
			conn.setRequestProperty("Accept-Language", "en");

		}

		OutputStream os = conn.getOutputStream();
		OutputStreamWriter writer = new OutputStreamWriter(os,"UTF-8");

		writer.write(JSONObjectToGetVariable(jsonObject));
		writer.flush();
		writer.close();
		os.close();

		int responseCode;

		BufferedReader in;

		responseCode = conn.getResponseCode();

		if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
			InputStream is;
			if ("gzip".equals(conn.getContentEncoding())) {
				is = new GZIPInputStream(conn.getInputStream());
			} else {
				is = conn.getInputStream();
			}
			in = new BufferedReader(new InputStreamReader(is));
		} else if (conn.getErrorStream() == null) {
			in = new BufferedReader(new StringReader(""));
		} else {
			InputStream is;
			if ("gzip".equals(conn.getContentEncoding())) {
				is = new GZIPInputStream(conn.getErrorStream());
			} else {
				is = conn.getErrorStream();
			}
			in = new BufferedReader(new InputStreamReader(is));
		}

		String inputLine;
		StringBuffer response = new StringBuffer();

		try {
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
		} finally {
			in.close();
			conn.disconnect();
		}

		String result = response.toString();

		return StringToJSON(result, responseCode);

	}
	
	/**
	 * Follows the same steps as HttpByPostNetworkJSON with the DELETE method, including a
	 * form-encoded request body; doInput is left at its default, which is true.
	 */
	public static String HttpByDeleteNetworkJSON(Context context, URL url, int timeout, JSONObject jsonObject) throws Exception {

		SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.SHARED_PREFERENCES_SETTING), 0);
		String STR_TokenType = pref.getString(context.getString(R.string.SHARED_PREFERENCES_SETTING_TOKEN_TYPE), null);
		String STR_AccessToken = pref.getString(context.getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), null);

		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setConnectTimeout(timeout * 1000);
		conn.setReadTimeout(timeout * 1000);
		conn.setRequestMethod("DELETE");
		conn.setDoOutput(true);

		if(STR_AccessToken != null){
			// As with POST and PUT, the header is skipped when no access token is stored.
			conn.setRequestProperty("Authorization", STR_TokenType+" "+STR_AccessToken);
		}
		
		String STR_Language = Language.getLanguage(context).toUpperCase();

		if(STR_Language.equals("KO") || STR_Language.equals("KO_KR")){
			conn.setRequestProperty("Accept-Language", "ko");
		}else if(STR_Language.toUpperCase().equals("ZH")||STR_Language.toUpperCase().equals("ZH_CN")||STR_Language.toUpperCase().equals("ZH_HK")
					||STR_Language.toUpperCase().equals("ZH_SG")||STR_Language.toUpperCase().equals("ZH_TW")){
			conn.setRequestProperty("Accept-Language", "zh");
		}else{
			conn.setRequestProperty("Accept-Language", "en");

		}

		OutputStream os = conn.getOutputStream();
		OutputStreamWriter writer = new OutputStreamWriter(os,"UTF-8");

		writer.write(JSONObjectToGetVariable(jsonObject));
		writer.flush();
		writer.close();
		os.close();

		int responseCode;

		BufferedReader in;

		// An error status with no error stream yields an empty body, which StringToJSON then
		// returns unchanged.
		responseCode = conn.getResponseCode();

		if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
			InputStream is;
			if ("gzip".equals(conn.getContentEncoding())) {
				is = new GZIPInputStream(conn.getInputStream());
			} else {
				is = conn.getInputStream();
			}
			in = new BufferedReader(new InputStreamReader(is));
		} else if (conn.getErrorStream() == null) {
			in = new BufferedReader(new StringReader(""));
		} else {
			InputStream is;
			if ("gzip".equals(conn.getContentEncoding())) {
				is = new GZIPInputStream(conn.getErrorStream());
			} else {
				is = conn.getErrorStream();
			}
			in = new BufferedReader(new InputStreamReader(is));
		}

		String inputLine;
		StringBuffer response = new StringBuffer();

		try {
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
		} finally {
			in.close();
			conn.disconnect();
		}

		String result = response.toString();

		return StringToJSON(result, responseCode);

	}
	
	/**
	 * Builds "key=value" pairs joined by "&", e.g. {"id":"7","lang":"ko"} gives "id=7&lang=ko".
	 * Keys and values are URL-encoded as UTF-8, e.g. "a b&c" gives "a+b%26c". Pair order follows
	 * names(), not necessarily insertion order. An empty object gives "". On JSONException the
	 * pairs built so far are returned.
	 */
	private static String JSONObjectToGetVariable(JSONObject InputJson) {
		String result="";
        JSONObject jsonObject = InputJson;
        
		try{
			// names() is null for an empty object, but the loop body never runs then because
			// length() is 0.
			for(int i =0 ; i<jsonObject.length(); i++){
				result += URLEncoder.encode(jsonObject.names().get(i).toString(), "UTF-8")+"="+URLEncoder.encode(jsonObject.getString(jsonObject.names().get(i).toString()), "UTF-8");
				// The separator follows every pair but the last, so no trailing "&" appears when
				// all pairs succeed.
				if(i<jsonObject.length()-1)
					result +="&";
			}
		}catch(JSONException | UnsupportedEncodingException e){
			// The exception is only printed; if the second of three pairs fails after "a=1", the
			// result is "a=1&".
			e.printStackTrace();
		}
		return result;
	}
	
	// Appends the response code: as an extra element for JSON arrays, as a "ResponseCode" field for JSON objects
	private static String StringToJSON(String result, int responseCode) throws Exception{
		// An empty body, such as from an error status with no error stream, or the literal "null"
		// is returned as is, with no status code added.
		if(!result.equals("null") && result!=null && result.length()>0){
			try{
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("ResponseCode", responseCode);
				// Parsing as an array comes first: "[1,2]" with 200 becomes
				// [1,2,{"ResponseCode":200}].
				JSONArray jsonArray = new JSONArray(result);
				jsonArray.put(jsonObject);
				result = jsonArray.toString();
			}catch(Exception e){
				// Reached when the body is not an array: {"a":1} with 404 gains
				// "ResponseCode":404, replacing any ResponseCode the body already had; a body that
				// is neither throws JSONException from here.
				JSONObject jsonObject = new JSONObject(result);
				jsonObject.put("ResponseCode", responseCode);
				result = jsonObject.toString();
			}
		}
		
		return result;
	}
}
