// Stand-in for the Google sign-in screen of Google Play services: the device's Play services app and Google
// sign-in are not had here. Two fields (account id, e-mail) and an OK button, built in code; OK finishes with
// RESULT_OK and the account in the extras EXTRA_ID and EXTRA_EMAIL. Own code.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StandInSignInActivity extends Activity {
	public static final String EXTRA_ID = "standin.google.signin.id";
	public static final String EXTRA_EMAIL = "standin.google.signin.email";

	/** View ids of the fields and the button, for finding them in the screen. */
	public static final int ID_FIELD_ID = 1;
	public static final int ID_FIELD_EMAIL = 2;
	public static final int ID_BUTTON_OK = 3;

	private EditText edtId;
	private EditText edtEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(this);
		title.setText("Google sign-in (stand-in)");
		layout.addView(title);

		edtId = new EditText(this);
		edtId.setId(ID_FIELD_ID);
		edtId.setHint("Account id");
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
				Intent data = new Intent();
				data.putExtra(EXTRA_ID, edtId.getText().toString().trim());
				data.putExtra(EXTRA_EMAIL, edtEmail.getText().toString().trim());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		layout.addView(btnOk);

		setContentView(layout);
		setResult(RESULT_CANCELED);
	}
}
