// Stand-in for the Naver login screen of the Naver login SDK: Naver's sign-in service is not had here.
// Two fields (Naver id, e-mail) and an OK button, built in code. OK hands the account to OAuthLogin, which
// stores the token and calls the app's handler with true; leaving without OK calls it with false. Own code.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StandInNaverLoginActivity extends Activity {
	/** View ids of the fields and the button, for finding them in the screen. */
	public static final int ID_FIELD_ID = 1;
	public static final int ID_FIELD_EMAIL = 2;
	public static final int ID_BUTTON_OK = 3;

	private EditText edtId;
	private EditText edtEmail;
	private boolean reported = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(this);
		title.setText("Naver login (stand-in)");
		layout.addView(title);

		edtId = new EditText(this);
		edtId.setId(ID_FIELD_ID);
		edtId.setHint("Naver id");
		edtId.setSingleLine(true);
		layout.addView(edtId);

		edtEmail = new EditText(this);
		edtEmail.setId(ID_FIELD_EMAIL);
		edtEmail.setHint("E-mail");
		edtEmail.setSingleLine(true);
		edtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		layout.addView(edtEmail);

		Button btnOk = new Button(this);
		btnOk.setId(ID_BUTTON_OK);
		btnOk.setText(android.R.string.ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = edtId.getText().toString().trim();
				String email = edtEmail.getText().toString().trim();
				setResult(RESULT_OK);
				finish();
				report(id, email);
			}
		});
		layout.addView(btnOk);

		setContentView(layout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isFinishing()) {
			report(null, null);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		report(null, null);
	}

	private void report(String id, String email) {
		if (reported) {
			return;
		}
		reported = true;
		OAuthLogin.getInstance().onLoginScreenFinished(this, id, email);
	}
}
