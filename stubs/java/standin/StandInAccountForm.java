// Form shared by the stand-in sign-in screens (Google, Naver), whose services are not had here: a title, two
// fields (account id, e-mail) and an OK button, built in code. OK hands the trimmed id and e-mail to onOk. Own code.
package standin;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class StandInAccountForm extends Activity {
	/** View ids of the fields and the button, for finding them in the screen. */
	public static final int ID_FIELD_ID = 1;
	public static final int ID_FIELD_EMAIL = 2;
	public static final int ID_BUTTON_OK = 3;

	private final String titleText;
	private final String idHint;
	private EditText edtId;
	private EditText edtEmail;

	protected StandInAccountForm(String titleText, String idHint) {
		this.titleText = titleText;
		this.idHint = idHint;
	}

	/** Called when OK is pressed, with the trimmed account id and e-mail. */
	protected abstract void onOk(String id, String email);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(this);
		title.setText(titleText);
		layout.addView(title);

		edtId = new EditText(this);
		edtId.setId(ID_FIELD_ID);
		edtId.setHint(idHint);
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
				onOk(edtId.getText().toString().trim(), edtEmail.getText().toString().trim());
			}
		});
		layout.addView(btnOk);

		setContentView(layout);
	}
}
