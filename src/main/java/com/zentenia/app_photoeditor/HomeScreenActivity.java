/*
 * Shows one button that opens the consent-withdrawal dialog, and asks for consent as soon as the
 * activity is created; a static flag tracks whether an instance is between onCreate and onDestroy.
 */
package com.zentenia.app_photoeditor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zentenia.util.Consent;

public class HomeScreenActivity extends Activity {

	/**
	 * Static, so every instance shares it, and destroying any one instance clears it.
	 */
	public static boolean isActivityActive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isActivityActive = true;

		Button withdraw = new Button(this);
		withdraw.setText("Withdraw consent");
		withdraw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Consent.showWithdrawConsentDialog(HomeScreenActivity.this);
			}
		});
		setContentView(withdraw);

		Consent.showConsentDialog(this, null, null);
	}

	@Override
	protected void onDestroy() {
		isActivityActive = false;
		super.onDestroy();
	}
}
