// Stand-in for the VJ task wall SDK's task wall screen: the task wall service is not had here, so this is a
// plain screen that only says what it stands in for. Own code.
package com.dalrozo.vj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class QdiActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("VJ task wall (stand-in)");
		setContentView(text);
	}
}
