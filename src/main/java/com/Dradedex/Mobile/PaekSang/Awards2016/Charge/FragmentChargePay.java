/*
 * Shows the signed-in user's point balance and remaining vote count, and gates two charge buttons
 * behind a server check. On each resume, if an access token is stored, it requests the
 * `Function_me` call through `AsyncThread` and fills the two text views from the reply; otherwise
 * it shows zeros. A button click first checks the stored token and phone-auth flag and may show a
 * login or phone-auth dialog instead. Otherwise it requests `Function_ischarge`, remembering the
 * clicked button's id in `INT_SelectType`. When the reply says `IsCharge` is Y, it opens
 * `ActivityChargeList` with `SKU_POSITION` 0 or 1 by button; when it says N, it shows the server's
 * message. Each request kind has its own thread field, result handler and `NetworkError`, whose
 * reconnect listener reissues that same request.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Charge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onAsyncExecuteListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onNextDefinitionListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.AlertListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.AsyncThread;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.CustomAlertDialog;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.NetworkError;
import com.Dradedex.Mobile.PaekSang.Awards2016.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentChargePay extends Fragment
{
    /**
     * Bundle key under which `newInstance` stores its position argument.
     */
    private static final String ARG_POSITION = "position";

    /**
     * One dialog field is shared by every alert in the fragment; each new alert replaces the
     * reference to the one before.
     */
    private CustomAlertDialog AlertDialog = null;

    /**
     * Each thread field holds the latest request of its kind, and its result handler reads the
     * reply from it; null means no request of that kind has been made yet.
     */
    private AsyncThread asyncMeThread = null;
    private AsyncThread asyncIsChargeThread = null;

    /**
     * Separate error handlers per request, so a reconnect reruns the request that failed and not
     * the other one.
     */
    private NetworkError networkMe = null;
    private NetworkError networkIsCharge = null;

    private Button btnChargePayment01 = null;
    private Button btnChargePayment02 = null;

    private TextView txtChargePoint = null;
    private TextView txtChargeCount = null;

    // 설정 데이터를 저장한다.
    private SharedPreferences pref = null;

    /**
     * View id of the button that started the latest charge check, -1 until the first click; the
     * result handler and the retry both read it.
     */
    private int INT_SelectType = -1;

    // 충전 버튼 클릭 리스너
    View.OnClickListener mClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Both settings are read on every click, so a login or phone authentication done
            // elsewhere takes effect without recreating the fragment.
            String STR_AccessToken      = pref.getString(getActivity().getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), null);
            String IsPhoneNumber_Auth   = pref.getString(getActivity().getString(R.string.SHARED_PREFERENCES_SETTING_IS_PHONE_NUMBER_AUTH), null);

            // Login is checked before phone authentication, so a user with no token sees only the
            // login prompt.
            if (STR_AccessToken == null)
            {
                AlertDialog = new CustomAlertDialog(getActivity(),
                        getString(R.string.txt_custom_alert_title),
                        getString(R.string.txt_custom_alert_login),
                        getString(R.string.btn_custom_alert_ok),
                        getString(R.string.btn_custom_alert_cancel));
                AlertDialog.setClickEventListener(AlertListener.mLoginClickListener(getActivity(), AlertDialog), AlertListener.mOKClickListener(getActivity(), AlertDialog));
                if(!AlertDialog.isShowing())
                {
                    AlertDialog.show();
                }
            }
            else if (IsPhoneNumber_Auth == null || IsPhoneNumber_Auth.equals("N"))
            {
                // A missing flag is treated the same as "N"; any other stored value, such as "Y",
                // lets the click through to the server check.
                AlertDialog = new CustomAlertDialog(getActivity(),
                        getString(R.string.txt_custom_alert_title),
                        getString(R.string.txt_custom_alert_phone_auth),
                        getString(R.string.btn_custom_alert_ok),
                        getString(R.string.btn_custom_alert_cancel));
                AlertDialog.setClickEventListener(AlertListener.mPhoneAuthClickListener(getActivity(), AlertDialog), AlertListener.mOKClickListener(getActivity(), AlertDialog));
                if(!AlertDialog.isShowing())
                {
                    AlertDialog.show();
                }
            }
            else
            {
                // The clicked view's id travels through `INT_SelectType` and is matched against
                // the two button ids once the server replies.
                ConnectIsChargeData(v.getId());
            }
        }
    };

    // 네트워크 재접속 리스너
    onNextDefinitionListener nextListener = new onNextDefinitionListener()
    {
        @Override
        public void setReconnectNextListener()
        {
            // Retry after a network error on the profile request simply issues it again.
            ConnectMeData();
        }
    };

    onNextDefinitionListener nextListener2 = new onNextDefinitionListener()
    {
        @Override
        public void setReconnectNextListener()
        {
            // Retry reuses the stored button id, so a successful retry opens the same product
            // position as the original click.
            ConnectIsChargeData(INT_SelectType);
        }
    };

    /**
     * The two execute listeners are handed to their `AsyncThread`s; the first routes a finished
     * profile request to `asyncResultData`, the second routes a finished charge check to
     * `asyncResultData2`.
     */
    onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener()
    {
        public void setOnAsyncExecuteListener()
        {
            asyncResultData();
        }
    };

    onAsyncExecuteListener asyncExecuteListener2 = new onAsyncExecuteListener()
    {
        public void setOnAsyncExecuteListener()
        {
            asyncResultData2();
        }
    };

    /**
     * Factory that puts the position into the argument bundle before the fragment is attached.
     */
    public static FragmentChargePay newInstance(int position)
    {
        FragmentChargePay fragment = new FragmentChargePay();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflating with a null parent means the root element's layout parameters from the XML are
        // not resolved against the container.
        return inflater.inflate(R.layout.fragment_charge_pay,null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        // Views, preferences and error handlers are set up here because `getView()` is available
        // only after `onCreateView` returns; this runs before `onResume`, which depends on `pref`
        // and the text views.
        super.onActivityCreated(savedInstanceState);

        btnChargePayment01 = (Button) getView().findViewById(R.id.btnChargePayment01);
        btnChargePayment02 = (Button) getView().findViewById(R.id.btnChargePayment02);

        txtChargePoint = (TextView) getView().findViewById(R.id.txtChargePoint);
        txtChargeCount = (TextView) getView().findViewById(R.id.txtChargeCount);

        pref = getActivity().getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Activity.MODE_PRIVATE);

        networkMe = new NetworkError(getActivity());
        networkIsCharge = new NetworkError(getActivity());

        // Wiring each handler to its own reconnect listener is what lets a -1 response rerun the
        // matching request.
        networkMe.setNextReconnectListener(nextListener);
        networkIsCharge.setNextReconnectListener(nextListener2);

        btnChargePayment01.setOnClickListener(mClickListener);
        btnChargePayment02.setOnClickListener(mClickListener);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Checked on every resume, so the balance refreshes when the user returns, for example
        // from `ActivityChargeList` or a login screen.
        String STR_AccessToken = pref.getString(getActivity().getString(R.string.SHARED_PREFERENCES_SETTING_ACCESS_TOKEN), null);
        if (STR_AccessToken != null)
        {
            ConnectMeData();
        }
        else
        {
            // Signed out: "0" is substituted into both format strings, and the result is rendered
            // as HTML.
            txtChargePoint.setText(Html.fromHtml(getString(R.string.txt_my_point, "0")));
            txtChargeCount.setText(Html.fromHtml(getString(R.string.txt_my_vote_count, "0")));
        }
    }

    private void ConnectMeData()
    {
        // The GET request carries an empty JSON body.
        JSONObject jsonData = new JSONObject();

        // A new thread is built per call and replaces the field, so the result handler always
        // reads the newest request's data.
        asyncMeThread = new AsyncThread(getActivity(), getString(R.string.Function_me), jsonData, asyncExecuteListener, "GET");
        asyncMeThread.execute();
    }


    private void ConnectIsChargeData(int INT_SelectType)
    {
        // Stored before the request starts, so the result handler and any retry see the button
        // that triggered it.
        this.INT_SelectType = INT_SelectType;

        JSONObject jsonData = new JSONObject();

        asyncIsChargeThread = new AsyncThread(getActivity(), getString(R.string.Function_ischarge), jsonData, asyncExecuteListener2, "GET");
        asyncIsChargeThread.execute();
    }


    private void asyncResultData()
    {
        JSONObject jsonObject;

        // A result callback with no request made, or one arriving after the fragment has left its
        // activity, does nothing.
        if (asyncMeThread != null && isAdded())
        {
            Log.d("nh", "asyncResultData jsonObject : " + asyncMeThread.getThreadData());
            try
            {
                // A reply that is not valid JSON throws here and lands in the catch, which treats
                // it like a network failure (-1).
                jsonObject = new JSONObject(asyncMeThread.getThreadData());

                // A missing `ResponseCode` also throws `JSONException`, with the same
                // network-failure handling.
                int INT_ResponseCode = jsonObject.getInt("ResponseCode");

                // On 200, all eleven fields are read with `getString`, so any missing key throws
                // and goes to the catch; only `Point` and `RemainVoteCount` reach the screen.
                if (INT_ResponseCode == 200)
                {
                    String Point                = jsonObject.getString("Point");
                    String IsPhoneNumber_Auth   = jsonObject.getString("IsPhoneNumber_Auth");
                    String MaxiumVoteCount      = jsonObject.getString("MaxiumVoteCount");
                    String RemainVoteCount      = jsonObject.getString("RemainVoteCount");
                    String CountryType          = jsonObject.getString("CountryType");
                    String DeviceType           = jsonObject.getString("DeviceType");
                    String Role                 = jsonObject.getString("Role");
                    String UserCode             = jsonObject.getString("UserCode");
                    String PhoneNumber          = jsonObject.getString("PhoneNumber");
                    String EMail                = jsonObject.getString("EMail");
                    String ExternalID           = jsonObject.getString("ExternalID");

                    // For example, a `Point` of "1500" is substituted into `txt_my_point` and the
                    // result is rendered as HTML.
                    txtChargePoint.setText(Html.fromHtml(getString(R.string.txt_my_point, Point)));
                    txtChargeCount.setText(Html.fromHtml(getString(R.string.txt_my_vote_count, RemainVoteCount)));
                }
                else
                {
                    // -1 goes to `networkMe`, whose reconnect listener reruns `ConnectMeData`.
                    if (INT_ResponseCode == -1)
                    {
                        networkMe.setNetworkErrorCode(INT_ResponseCode);
                    }
                    else
                    {
                        // Any other non-200 code expects `code` and `message` keys; if either is
                        // absent, the catch takes over.
                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");

                        // -500 shows a fixed local exception text instead of the server's message.
                        if (code == -500)
                        {
                            AlertDialog = new CustomAlertDialog(getActivity(),
                                    getString(R.string.txt_custom_alert_title),
                                    getString(R.string.txt_custom_alert_contents_exception_error2),
                                    getString(R.string.btn_custom_alert_ok));
                            AlertDialog.setClickEventListener(AlertListener.mOKClickListener(getActivity(), AlertDialog));
                            if(!AlertDialog.isShowing())
                            {
                                AlertDialog.show();
                            }
                        }
                        else
                        {
                            // The server message may contain HTML, and `fromHtml(...).toString()`
                            // reduces it to plain text before display.
                            AlertDialog = new CustomAlertDialog(getActivity(),
                                    getString(R.string.txt_custom_alert_title),
                                    Html.fromHtml(message).toString(),
                                    getString(R.string.btn_custom_alert_ok),
                                    getString(R.string.btn_custom_alert_ok));
                            AlertDialog.setClickEventListener(AlertListener.mOKClickListener(getActivity(), AlertDialog));
                            if(!AlertDialog.isShowing())
                            {
                                AlertDialog.show();
                            }
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                // A parse failure is reported through the same -1 path as a network failure, so
                // the user is offered a reconnect.
                Log.d("nh", "JSONException : " + e.toString());
                networkMe.setNetworkErrorCode(-1);
            }
        }
    }

    private void asyncResultData2()
    {
        JSONObject jsonObject;

        if (asyncIsChargeThread != null && isAdded())
        {
            Log.d("nh", "asyncResultData2 jsonObject : " + asyncIsChargeThread.getThreadData());
            try {
                // Parsed the same way as the profile reply; malformed or incomplete JSON goes to
                // the catch.
                jsonObject = new JSONObject(asyncIsChargeThread.getThreadData());

                int INT_ResponseCode = jsonObject.getInt("ResponseCode");
                String USER_CODE = pref.getString(getActivity().getString(R.string.SHARED_PREFERENCES_SETTING_USER_CODE), null);

                if (INT_ResponseCode == 200)
                {
                    // On 200, both `IsCharge` and `Message` must be present even when only one is
                    // used.
                    String IsCharge     = jsonObject.getString("IsCharge");
                    String Message      = jsonObject.getString("Message");

                    // The comparison ignores case, so "y" also passes; a value other than Y or N
                    // leaves the screen unchanged.
                    if (IsCharge.toUpperCase().equals("Y"))
                    {
                        // Only the two charge buttons map to a product position; any other stored
                        // id, including the initial -1, falls to default and opens nothing.
                        switch (INT_SelectType)
                        {
                            case R.id.btnChargePayment01:
                                Intent intent01 = new Intent(getActivity(), ActivityChargeList.class);
                                // The first button opens the list at `SKU_POSITION` 0 and the
                                // second at 1.
                                intent01.putExtra("SKU_POSITION", 0);
                                startActivity(intent01);
                                break;
                            case R.id.btnChargePayment02:
                                Intent intent02 = new Intent(getActivity(), ActivityChargeList.class);
                                intent02.putExtra("SKU_POSITION", 1);
                                startActivity(intent02);
                                break;
                            default:
                                break;
                        }
                    }
                    else if (IsCharge.toUpperCase().equals("N"))
                    {
                        // When charging is not allowed, the server's `Message` is shown as plain
                        // text with a single OK button.
                        AlertDialog = new CustomAlertDialog(getActivity(),
                                getString(R.string.txt_custom_alert_title),
                                Html.fromHtml(Message).toString(),
                                getString(R.string.btn_custom_alert_ok));
                        AlertDialog.setClickEventListener(AlertListener.mOKClickListener(getActivity(), AlertDialog));
                        if(!AlertDialog.isShowing())
                        {
                            AlertDialog.show();
                        }
                    }
                }
                else
                {
                    // -1 goes to `networkIsCharge`, whose reconnect reruns `ConnectIsChargeData`
                    // with the stored button id.
                    if (INT_ResponseCode == -1)
                    {
                        networkIsCharge.setNetworkErrorCode(INT_ResponseCode);
                    }
                    else
                    {
                        int code = jsonObject.getInt("code");
                        String message = jsonObject.getString("message");

                        // The error handling below matches the profile handler: -500 shows the
                        // fixed exception text, and any other code shows the server's message.
                        if (code == -500)
                        {
                            AlertDialog = new CustomAlertDialog(getActivity(),
                                    getString(R.string.txt_custom_alert_title),
                                    getString(R.string.txt_custom_alert_contents_exception_error2),
                                    getString(R.string.btn_custom_alert_ok));
                            AlertDialog.setClickEventListener(AlertListener.mOKClickListener(getActivity(), AlertDialog));
                            if(!AlertDialog.isShowing())
                            {
                                AlertDialog.show();
                            }
                        }
                        else
                        {
                            AlertDialog = new CustomAlertDialog(getActivity(),
                                    getString(R.string.txt_custom_alert_title),
                                    Html.fromHtml(message).toString(),
                                    getString(R.string.btn_custom_alert_ok),
                                    getString(R.string.btn_custom_alert_ok));
                            AlertDialog.setClickEventListener(AlertListener.mOKClickListener(getActivity(), AlertDialog));
                            if(!AlertDialog.isShowing())
                            {
                                AlertDialog.show();
                            }
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                Log.d("nh", "JSONException : " + e.toString());
                // As in the profile handler, a parse failure is reported as -1 so the charge check
                // can be retried.
                networkIsCharge.setNetworkErrorCode(-1);
            }
        }
    }
}
