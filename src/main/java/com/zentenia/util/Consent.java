/*
 * Stores the user's ad-consent choice and a region flag in private SharedPreferences, and shows
 * the dialogs that set or clear that choice. showConsentDialog reads the stored type and, if a
 * choice exists, runs the consent callback at once. Otherwise it builds a dialog whose buttons
 * store a choice, run the permission runnable, run the consent callback and then dismiss.
 * Cancelling stores not-accepted and finishes the activity. showWithdrawConsentDialog resets the
 * type to not-accepted and relaunches HomeScreenActivity.
 */
package com.zentenia.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import best.photo.app.supersaiyan.R;

import com.zentenia.app_photoeditor.HomeScreenActivity;

public class Consent {

	
	/**
	 * Values stored under "consent_type". 0 is also the default when nothing is stored, so a fresh
	 * install reads as not accepted.
	 */
	public static final int CONSENT_TYPE_NOT_ACCEPTED = 0;
	public static final int CONSENT_TYPE_ACCEPTED = 1;
	public static final int CONSENT_TYPE_ACCEPTED_ONLY_NPA = 2;
	
	public static final int getConsentType(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
		
		return prefs.getInt("consent_type", CONSENT_TYPE_NOT_ACCEPTED);
	}
	
	public static final void setConsentType(Context context, int consentType) {
		SharedPreferences.Editor editor = context.getSharedPreferences("consent", Context.MODE_PRIVATE).edit();
		
		editor.putInt("consent_type", consentType);
		
		// commit writes synchronously, so a getConsentType call made right after sees the new
		// value.
		editor.commit();
	}
	
	public static final boolean isConsentEEA(Context context) {
		// Uses a separate preferences file from the consent type.
		SharedPreferences prefs = context.getSharedPreferences("consent_eea", Context.MODE_PRIVATE);
		
		// Defaults to true when never set, so the flag reads as EEA until false is stored.
		return prefs.getBoolean("consent_eea", true);
	}
	
	public static final void setConsentEEA(Context context, boolean consentEEA) {
		SharedPreferences.Editor editor = context.getSharedPreferences("consent_eea", Context.MODE_PRIVATE).edit();
		
		editor.putBoolean("consent_eea", consentEEA);
		
		editor.commit();
	}
	
	public static void showConsentDialog(final Activity activity,
			final Runnable askPermissionRunnable, final Runnable onConsentGiven) {

		int consentType = getConsentType(activity);

		// Only these two values skip the dialog. A stored 0, or any other number, shows it.
		if (consentType == CONSENT_TYPE_ACCEPTED
				|| consentType == CONSENT_TYPE_ACCEPTED_ONLY_NPA) {

			// Nothing to do, just pass to onConsentGiven

			if (onConsentGiven != null) {
				onConsentGiven.run();
			}
			
			
		} else {

			final Dialog dialog = new Dialog(activity);

			dialog.getWindow().setBackgroundDrawableResource(
					R.drawable.consent_bg);

			// Window features must be requested before setContentView, or the platform throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Outside touches no longer cancel, but Back still does, which reaches the cancel
			// listener below.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(R.layout.consent_dialog);

			TextView tvConsent = dialog
					.findViewById(R.id.tvConsent);

			tvConsent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(activity.getString(R.string.privacy_policy_url)));
					activity.startActivity(intent);
				}
			});

			dialog.findViewById(R.id.btnConsentYes).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							setConsentType(activity, CONSENT_TYPE_ACCEPTED);
							
							if ( askPermissionRunnable != null ) {
								
								// The permission runnable runs before the consent callback, and
								// both run before dismiss.
								askPermissionRunnable.run();
								
							}

							if (onConsentGiven != null) {
								onConsentGiven.run();
							}

							dialog.dismiss();

						}
					});

			dialog.findViewById(R.id.tvConsentNo).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Declining still counts as a choice, stored as non-personalized, so
							// the same callbacks run as for Yes.
							setConsentType(activity, CONSENT_TYPE_ACCEPTED_ONLY_NPA);
							
							if ( askPermissionRunnable != null ) {
								
								askPermissionRunnable.run();
								
							}

							if (onConsentGiven != null) {
								onConsentGiven.run();
							}

							dialog.dismiss();
						}

					});

			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// The user refused, terminate the application
					setConsentType(activity, CONSENT_TYPE_NOT_ACCEPTED);
					activity.finish();
				}
			});

			// When HomeScreenActivity is not flagged active, nothing is shown and no callback
			// runs. Any exception from show is swallowed.
			if (HomeScreenActivity.isActivityActive)
				try {
					dialog.show();
				} catch (Throwable e) {
				}
		}

	}
	
	public static void showWithdrawConsentDialog(final Activity activity) {
		final Dialog dialog = new Dialog(activity);
		
		dialog.getWindow().setBackgroundDrawableResource(
				R.drawable.consent_bg);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.setContentView(R.layout.consent_dialog2);
		
		dialog.findViewById(R.id.buttonYes).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Remove consent
				Consent.setConsentType(activity, CONSENT_TYPE_NOT_ACCEPTED);
				
				// Reload
				
				activity.startActivity(new Intent(activity, HomeScreenActivity.class));
				// Finishing after starting the new HomeScreenActivity leaves the fresh instance to
				// read the cleared consent.
				activity.finish();
				
			}
		});
		
		dialog.findViewById(R.id.buttonNo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
				
			}
		});
		
		// If show throws, the failure is swallowed and the stored consent stays unchanged.
		try {
			dialog.show();
		} catch ( Throwable e ) {
			
		}
		
	}

}
