/*
 * Dialog-styled activity that lists payment methods and, for the Google in-app entry, buys the SKU
 * chosen by the caller through the Play billing service, then reports the purchase to the server.
 * The SKU_POSITION extra picks the name, price and product id from three parallel resource arrays.
 * The billing service is bound in onCreate and unbound in onDestroy, and mService stays null until
 * the connection callback runs. A purchase goes from the list click, through consuming owned
 * items, querying SKU details and launching the buy intent, to onActivityResult. That method
 * consumes the new purchase and posts its order id, SKU and token, and the server reply is shown
 * in an alert.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016.Charge;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onAsyncExecuteListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Interface.onNextDefinitionListener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.AsyncThread;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.CustomAlertDialog;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.CustomProgress;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.Listener;
import com.Dradedex.Mobile.PaekSang.Awards2016.Library.NetworkError;
import com.Dradedex.Mobile.PaekSang.Awards2016.R;
import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityChargeList extends Activity{
	/**
	 * A result under this request code finishes the activity in onActivityResult.
	 */
	private static final int 	FRAGMENT_PAY_CAHRGE_REQUEST_CODE 	= 9088;
	private ListView 			listCustomAlert 					= null;
	
	// Listener, Common Library Class 및 AsyncTask Class 선언부
	private Listener 			listener							= null;			// 리스너 클래스 선언
	private NetworkError 		network 							= null;			// 에러 메시지 클래스 변수 선언
	private CustomProgress 		progress 							= null;			// 프로그레스바 선언
	private CustomAlertDialog 	AlertDialog 						= null;			// Alert Dialog 선언부
	private AsyncThread 		asyncChargeThread 					= null;			// 결제 등록 AsyncTask
	
	private IInAppBillingService mService 							= null;				// InappBilling Service 객체 선언
	/**
	 * ResponseCode of the last server reply; -1 is passed to NetworkError instead of showing an
	 * alert.
	 */
	private int 				INT_Result 							= 0;				// AsyncTask Result Value 값
	private String 				STR_Message 						= null;				// AsyncTask Result Message
	private String 				STR_UserInfoSeq 					= null;				// 등록된 사용자 seq 정보 값
	/**
	 * Order id, product id and token of the last completed purchase; kept in fields so the
	 * reconnect listener can post the same purchase again.
	 */
	private String 				STR_OrderNumber						= null; 
	private String 				STR_SKU								= null;
	private String 				STR_Token							= null;
	private String 				STR_SKU_Name						= null;				// 선택한 SKU 이름 값
	private String				STR_SKU_Price						= null;
	private String 				STR_SKU_Product_ID					= null;
	private String[] 			ArraySKUName 						= null;				// SKU 이름 목록
	/**
	 * Index-aligned with ArraySKUName and ArraySKUProductId, so one position selects all three
	 * values.
	 */
	private String[] 			ArraySKUPrice 						= null;
	private String[] 			ArraySKUProductId  					= null;
	
	// Adapter 및 Value Class 선언부
	private ArrayList<ChargeListColumn> ArrayCharge 				= null;				// 결제 정보 Class -> Adapter DataSet
	private AdapterChargeList 	adapter 								= null;				// 결제 정보 Adapter 초기값 설정
	private SharedPreferences 	pref 									= null;
	
	// ListView Item Click Listener
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			Intent 	intent 	= null;
			boolean bFetch 	= false;
			
			// Matching uses the exact bullet-prefixed labels from arrays_payment_type. Credit card
			// and Paypal are excluded first, and only the Google in-app label, in Korean or
			// English, starts a purchase.
			if(!adapter.getItem(position).STR_Payment_Name.equals("● 신용카드")
					&& !adapter.getItem(position).STR_Payment_Name.equals("● Paypal") 
						){
				if(adapter.getItem(position).STR_Payment_Name.equals("● 구글인앱")
						|| adapter.getItem(position).STR_Payment_Name.equals("● Google-Inapp")){
					// Owned items are consumed before the lookup, because Play billing will not
					// sell a managed item that is still owned.
					AlreadyPurchaseItems();
					BuyList();
				}
			}
			
			if(bFetch) startActivityForResult(intent, FRAGMENT_PAY_CAHRGE_REQUEST_CODE);
		}
	};

	/**
	 * Registered with NetworkError as its reconnect callback; it posts the stored purchase fields
	 * again.
	 */
	onNextDefinitionListener nextListener	= new onNextDefinitionListener() {
		@Override
		public void setReconnectNextListener() {
			AsyncInsertGooglePayJson();
		}
	};
	
	View.OnClickListener mSKUClickListner1 = new View.OnClickListener() {
		public void onClick(View v) {
			AlertDialog.dismiss();
		}
	};
	
	View.OnClickListener mSKUClickListner2 = new View.OnClickListener() {
		public void onClick(View v) {
			AlertDialog.dismiss();
		}
	};
	
	View.OnClickListener mSKUClickListner3 = new View.OnClickListener() {
		public void onClick(View v) {
			AlertDialog.dismiss();
		}
	};
	
	/**
	 * Unlike the list path, this skips the SKU details query and opens the buy intent for the SKU
	 * picked in onCreate.
	 */
	View.OnClickListener mSKUClickListner4 = new View.OnClickListener() {
		public void onClick(View v) {
			AlertDialog.dismiss();
			AlreadyPurchaseItems();
			Buy(STR_SKU_Product_ID);
		}
	};
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_alert_list_view);
		
		int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
		// A full-width, content-height window over a transparent background makes the list look
		// like a floating dialog.
		getWindow().getAttributes().width 			= LayoutParams.MATCH_PARENT;
		getWindow().getAttributes().height 			= LayoutParams.WRAP_CONTENT;
		getWindow().getAttributes().horizontalMargin= margin;
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		listCustomAlert = (ListView)findViewById(R.id.listCustomAlert);
		
		pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), 0);
		// User sequence saved in settings, or "0" when none is stored.
		STR_UserInfoSeq =  pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), "0");

		// Defaults to the first SKU; a position beyond the arrays' length throws
		// ArrayIndexOutOfBoundsException on the next lines.
		int SKU_POSITION = getIntent().getIntExtra("SKU_POSITION", 0);
		String SKU_LIST = getIntent().getStringExtra("SKU_POPUP_LIST");
		ArraySKUName = getResources().getStringArray(R.array.arrays_payment_sku_name);
		ArraySKUPrice = getResources().getStringArray(R.array.arrays_payment_sku_price);
		ArraySKUProductId = getResources().getStringArray(R.array.arrays_payment_sku_product_id);
		
		STR_SKU_Name = ArraySKUName[SKU_POSITION];
		STR_SKU_Price = ArraySKUPrice[SKU_POSITION];
		STR_SKU_Product_ID = ArraySKUProductId[SKU_POSITION];
		
		// Class 변수 초기화
		listener 	= new Listener(this);
		network 	= new NetworkError(this);
		network.setNextReconnectListener(nextListener);
		progress 	= new CustomProgress(this);
		
		// Class 및 Array 변수 초기화
		ArrayCharge = new ArrayList<ChargeListColumn>();
		// The adapter keeps a reference to ArrayCharge, so rows added by setContent show after
		// notifyDataSetChanged.
		adapter 	= new AdapterChargeList(this, R.layout.spinner_dropdown_item, ArrayCharge);
		
		setContent();
		
		// Binds the Play Store billing service by explicit package. Binding is asynchronous, so
		// mService is still null when onCreate returns and stays null until mServiceConn runs.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

		listCustomAlert.setAdapter(adapter);
		listCustomAlert.setOnItemClickListener(mItemClickListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mServiceConn != null) {
			unbindService(mServiceConn);
		}
	}

	/**
	 * Sets mService when the bind completes and clears it if the service process goes away, so
	 * billing calls made in between see null.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};	

	/*
	 * 1. 결제 정보 Class 초기화
	 */
	private void setContent(){
		// Adds one row per resource string, in resource order; the labels double as the keys the
		// click listener compares.
		String[] ArrayItem = getResources().getStringArray(R.array.arrays_payment_type);
		for(int i=0; i<ArrayItem.length; i++){
			ArrayCharge.add(new ChargeListColumn(ArrayItem[i]));
		}
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Posts the purchase as JSON with OrderNumber, SKU and Token to the function named by
	 * Function_charge. asyncExecuteListener reads the reply from asyncChargeThread, so this field
	 * must still point at the thread when it finishes.
	 */
	public void AsyncInsertGooglePayJson(){
		JSONObject jsonData = new JSONObject();
		try {
			jsonData.put("OrderNumber", STR_OrderNumber);
			jsonData.put("SKU", STR_SKU);
			jsonData.put("Token", STR_Token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		asyncChargeThread = new AsyncThread(this, getString(R.string.Function_charge), jsonData, asyncExecuteListener, "POST");
		asyncChargeThread.execute();
	}

	// 결제 등록 결과: 메시지를 보여 주고 확인을 누르면 닫는다. 통신 실패는 nextListener 로 다시 보낸다.
	onAsyncExecuteListener asyncExecuteListener = new onAsyncExecuteListener() {
		public void setOnAsyncExecuteListener() {
			try {
				// Unparsable replies, or a missing ResponseCode or message, fall to the catch and
				// are reported as network error -1.
				JSONObject jsonObject = new JSONObject(asyncChargeThread.getThreadData());
				INT_Result = jsonObject.getInt("ResponseCode");
				if(INT_Result == -1){
					network.setNetworkErrorCode(INT_Result);
					return;
				}
				STR_Message = jsonObject.getString("message");
				// The code field is read only for non-200 replies. For example, ResponseCode 400
				// with code -500 replaces the server message with the generic exception text,
				// while a non-200 reply without code falls into the catch.
				if(INT_Result != 200 && jsonObject.getInt("code") == -500) STR_Message = getString(R.string.txt_custom_alert_contents_exception_error2);
				// Html.fromHtml turns any markup in the message into plain text for the alert.
				AlertDialog = new CustomAlertDialog(ActivityChargeList.this, getString(R.string.txt_custom_alert_title), Html.fromHtml(STR_Message).toString(), getString(R.string.btn_custom_alert_ok), listener.mFinishClickListener);
				listener.setCustomAlert(AlertDialog);
				AlertDialog.show();
			} catch (JSONException e) {
				network.setNetworkErrorCode(-1);
			}
		}
	};
	
    //이미 구매한 아이템 소모 처리
	private void AlreadyPurchaseItems(){
        // If the billing service is not bound yet, mService is null and the exception is only
        // logged, so nothing is consumed.
        try{
            //아이템 소비처리는 API 3으로 처리한다.
            Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
            // Billing response code 0 means success; any other value skips consumption.
            int response = ownedItems.getInt("RESPONSE_CODE");
            if(response == 0){
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                String[] tokens = new String[purchaseDataList.size()];
                //구매토큰은 영수증에 JSON 데이터로 들어있다
                for(int i = 0 ; i < purchaseDataList.size(); ++i){
                    // Each owned in-app item is consumed, not only the selected SKU.
                    String purchaseData = purchaseDataList.get(i);
                    JSONObject jo = new JSONObject(purchaseData);
                    tokens[i] = jo.getString("purchaseToken");
                    //아이템 소비
                    mService.consumePurchase(3, getPackageName(), tokens[i]);
                }
            }
        }catch(Exception e){
            Log.d("nh", "AlreadyPurchaseItems Exception : " + e.toString());
            e.printStackTrace();
        }
    }

    //구글 인앱 아이템 정보 요청해서 가져온다.
    private void BuyList(){
        //obtain our item list ITEM_SKU로 된 인덱스 입력해주면 해당 아이템에 대한 정보 검색한다.
        ArraySKUProductId = getResources().getStringArray(R.array.arrays_payment_sku_product_id);
        // Details are requested for every product id in resources, and the selected one is picked
        // out of the reply.
        ArrayList<String> skuList = new ArrayList<String>();
        for(int i=0; i<ArraySKUProductId.length; i++){
            skuList.add(ArraySKUProductId[i]);
        }
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        // 결제 서비스가 아직 연결되지 않음
        if(mService == null) return;

        Bundle skuDetails;
        try {
            //Query inventory :  인앱아이템이 유효한지 체크한다.
            skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
            int response = skuDetails.getInt("RESPONSE_CODE");
            if (response == 0){
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                // Buy runs for the entry whose productId equals STR_SKU_Product_ID; if the reply
                // holds no such entry, no purchase screen opens.
                for (String thisResponse : responseList){
                    JSONObject object = new JSONObject(thisResponse);
                    String sku = object.getString("productId");
                    String price = object.getString("price");

                    // 선택한 아이템과 읽어온 아이템을 비교해서 같으면 결제창 오픈
                    Log.d("nh", "sku : "+sku);
                    Log.d("nh", "price : "+price);
                    Log.d("nh", "responseList : "+responseList);
                    if(sku.equals(STR_SKU_Product_ID)){
                        //구매하기 함수 실행
                        Buy(sku);
                    }
                }
            }
        }catch (RemoteException e) {
            e.printStackTrace();
        }catch( JSONException e){
            e.printStackTrace();
        }
    }

    //구글 인앱결제창 오픈
    private void Buy(String item){
        //결제 진행
        try{
            // Requests a buy intent with no developer payload; errors here, including a null
            // mService, are only logged.
            Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), item, "inapp", null);

            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // A reply without BUY_INTENT opens nothing. Otherwise the purchase screen starts with
            // request code 1001, the code onActivityResult handles, and zero flag values.
            if(pendingIntent != null){
                //Purchase Page로 이동
                //onActivityResult로 결과값 받기
                startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                Log.d("nh", "pendingIntent : "+pendingIntent);
            }
        }catch(Exception e){
            Log.d("nh", "Buy Exception : " + e.toString());
        }
    }

    //인앱 결제창에서 리턴 받는 결과값
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1001){     //RESULT_OK = -1 , RESULT_CANCELED = 0
                Log.d("nh", "resultCode : "+resultCode+" RESULT_OK : "+RESULT_OK);
                // Only RESULT_OK is handled; a canceled purchase leaves the stored fields and the
                // server untouched.
                if(resultCode == RESULT_OK){
                    int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                    try {
                        // The purchase JSON gives the token, order id and product id. The purchase
                        // is consumed before the fields are stored, so a RemoteException there
                        // means nothing is posted.
                        JSONObject jo = new JSONObject(purchaseData);
                        String purchaseToken = jo.getString("purchaseToken");
                        String orderId = jo.getString("orderId");
                        String productId = jo.getString("productId");
                        //구매 완료 처리
                        mService.consumePurchase(3, getPackageName(), purchaseToken);

                        STR_OrderNumber = orderId;
                        STR_SKU = productId;
                        STR_Token = purchaseToken;
                        // Reports the purchase; a network failure can later repost it from these
                        // same fields.
                        AsyncInsertGooglePayJson();

                    } catch (RemoteException e) {
                        Log.d("nh", "RemoteException : " + e.toString());
                    } catch (JSONException e) {
                        Log.d("nh", "JSONException : " + e.toString());
                    }
                }
        }
        // Independent of the 1001 branch: only request code 9088 closes the activity here.
        if(requestCode == FRAGMENT_PAY_CAHRGE_REQUEST_CODE) finish();
    }
}
