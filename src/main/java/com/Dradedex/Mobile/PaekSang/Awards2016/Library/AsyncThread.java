/*
 * Runs one JSON HTTP request on a background thread and hands back the response text. A
 * constructor fixes four things: the base address (the Service_Address resource, a caller's URL,
 * or an empty string), the function path appended to it, the body and the method. onPreExecute
 * shows a CustomProgress. doInBackground sends the request through HtmlReader and turns an empty
 * reply or any exception into {"ResponseCode":-1}. onPostExecute stores the text, hides the
 * progress and calls the listener. The listener carries no data, so it reads the result with
 * getThreadData, which holds it only once onPostExecute has run.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Library;

import android.content.Context;
import android.os.AsyncTask;

import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onAsyncExecuteListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.R;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncThread extends AsyncTask<Void, Integer, String> {
	private JSONObject              jsonInputValue        = null;
	private JSONObject              jsonInputFileValue    = null;
	private String                  STR_OutputValue       = null;
	private String                  STR_InputValue        = null;
	private Context                 context               = null;
	private CustomProgress          progress              = null;
	ArrayList<String>               fileName              = null;
	private String                  STR_Address           = null;
	private String                  STR_Function          = null;
	/**
	 * Used by the two constructors that take no method argument, so those always POST.
	 */
	private String                  MethodType            = "POST";
	/**
	 * Set only by the constructor that takes a token, and read only in the GET branch.
	 */
	private String                  STR_Authorization     = null;
	private onAsyncExecuteListener  listener              = null;

	/**
	 * Keeps the input as text. It is parsed into jsonInputValue only in doInBackground, so
	 * malformed JSON surfaces as the -1 result rather than here.
	 */
	public AsyncThread(Context context, String function, String STR_InputValue, onAsyncExecuteListener listener) {
		this.context = context;
		this.STR_InputValue = STR_InputValue;
		this.listener = listener;

		// CustomProgress casts this context to Activity, so every constructor needs an Activity
		// context.
		progress = new CustomProgress(this.context);
		STR_Address = this.context.getString(R.string.Service_Address);
		STR_Function = function;
	}
	
	public AsyncThread(Context context, String Url, String function, JSONObject inputValue, onAsyncExecuteListener listener, String MethodType) {
		this.context = context;
		this.jsonInputValue = inputValue;
		this.listener = listener;
		this.MethodType = MethodType;
		
		progress = new CustomProgress(this.context);
		STR_Address = Url;
		STR_Function = function;
	}
	
	public AsyncThread(Context context, String function, JSONObject inputValue, onAsyncExecuteListener listener) {
		this.context = context;
		this.jsonInputValue = inputValue;
		this.listener = listener;

		progress = new CustomProgress(this.context);
		STR_Address = this.context.getString(R.string.Service_Address);
		STR_Function = function;
	}
	
	public AsyncThread(Context context, String function, JSONObject inputValue, onAsyncExecuteListener listener, String MethodType) {
		this.context = context;
		this.jsonInputValue = inputValue;
		this.listener = listener;
		this.MethodType = MethodType;
		
		progress = new CustomProgress(this.context);
		STR_Address = this.context.getString(R.string.Service_Address);
		STR_Function = function;
	}

	public AsyncThread(Context context, String function, JSONObject inputValue, onAsyncExecuteListener listener, String MethodType, int INT_SetProgressEnd) {
		this.context = context;
		this.jsonInputValue = inputValue;
		this.listener = listener;
		this.MethodType = MethodType;

		progress = new CustomProgress(this.context);
		STR_Address = this.context.getString(R.string.Service_Address);
		STR_Function = function;
	}

	/**
	 * The base address is empty here, so function must be the complete URL.
	 */
	public AsyncThread(Context context, String function, JSONObject inputValue, onAsyncExecuteListener listener, String MethodType, String STR_Authorization) {
		this.context = context;
		this.jsonInputValue = inputValue;
		this.listener = listener;
		this.MethodType = MethodType;
		this.STR_Authorization = STR_Authorization;

		progress = new CustomProgress(this.context);
		STR_Address = "";
		STR_Function = function;
	}
	
	protected void onPreExecute() {
		progress.setStartProgress();
	}

	protected String doInBackground(Void... args) {
		try {
			String mStr ;
			// The string constructor's input is the JSON text of the parameters.
			if(STR_InputValue != null)
				jsonInputValue = new JSONObject(STR_InputValue);
			// Any method other than POST, PUT or DELETE is sent as GET, with a token only when
			// STR_Authorization is set. Each call gets the default timeout of 15 seconds.
			if(MethodType.equals("POST"))
				mStr = HtmlReader.HttpByPostNetworkJSON(context, new URL(STR_Address + STR_Function), HtmlReader.HTML_READER_DEFAULT_TIME_OUT, jsonInputValue);
			else if(MethodType.equals("PUT"))
				mStr = HtmlReader.HttpByPutNetworkJSON(context, new URL(STR_Address + STR_Function), HtmlReader.HTML_READER_DEFAULT_TIME_OUT, jsonInputValue);
			else if(MethodType.equals("DELETE"))
				mStr = HtmlReader.HttpByDeleteNetworkJSON(context, new URL(STR_Address + STR_Function), HtmlReader.HTML_READER_DEFAULT_TIME_OUT, jsonInputValue);
			else {
				if(STR_Authorization != null)
					mStr = HtmlReader.HttpByGetNetworkTokenToJSON(context, STR_Address + STR_Function, HtmlReader.HTML_READER_DEFAULT_TIME_OUT, jsonInputValue, STR_Authorization);
				else
					mStr = HtmlReader.HttpByGetNetworkJSON(context, STR_Address + STR_Function, HtmlReader.HTML_READER_DEFAULT_TIME_OUT, jsonInputValue);
			}

			// length() is evaluated before the null check. A null reply therefore throws and ends
			// in the catch block with the same -1 result as an empty one.
			if (mStr.length() >= 1 && mStr != null) {
				STR_OutputValue = mStr;
			} else {
				// An empty reply becomes {"ResponseCode":-1}, the same shape the catch block
				// produces, so callers see one error form for both cases.
				JSONObject mOutputValue = new JSONObject();
				mOutputValue.put("ResponseCode", -1);
				STR_OutputValue = mOutputValue.toString();
			}
		} catch (Exception e) {
			// Reached on a malformed input string, a bad URL or any failure inside HtmlReader.
			try {
				JSONObject mOutputValue = new JSONObject();
				mOutputValue.put("ResponseCode", -1);
				STR_OutputValue = mOutputValue.toString();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return STR_OutputValue;
	}

	/**
	 * Runs on the UI thread. The result is stored before the listener fires, so getThreadData
	 * inside the callback already returns it.
	 */
	protected void onPostExecute(String Result) {
		setThreadData(Result);
		progress.setEndProgress();
		// The listener must be non-null, since every constructor copies it without a check.
		listener.setOnAsyncExecuteListener();
	}
	
	public void setThreadData(String Result) {
		STR_OutputValue = Result;
	}

	public String getThreadData() {
		return STR_OutputValue;
	}
}
