/*
 * Robolectric tests that drive the consent dialogs through HomeScreenActivity by clicking their
 * views, then check the stored consent type, any started activity and whether the activity is
 * finishing. start creates the activity, whose onCreate shows the consent dialog. ask shows a
 * further dialog with a finish callback. withdraw stores acceptance first so that no dialog
 * appears, then clicks the activity's only button to open the withdrawal dialog.
 */
package com.zentenia.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import best.photo.app.supersaiyan.R;

import com.zentenia.app_photoeditor.HomeScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

	HomeScreenActivity home;

	/**
	 * Returns the most recent dialog, which is null when onCreate showed none.
	 */
	Dialog start() {
		home = Robolectric.setupActivity(HomeScreenActivity.class);
		return ShadowDialog.getLatestDialog();
	}

	Dialog ask() {
		start();
		Consent.showConsentDialog(home, null, home::finish);
		return ShadowDialog.getLatestDialog();
	}

	Dialog withdraw() {
		// Stored before the activity is created, so its onCreate finds consent already given and
		// shows no dialog.
		Consent.setConsentType(RuntimeEnvironment.getApplication(), Consent.CONSENT_TYPE_ACCEPTED);
		assertNull(start());
		((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void yesAcceptsAndTextOpensPrivacyPolicy() {
		Dialog dialog = ask();
		dialog.findViewById(R.id.tvConsent).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(home.getString(R.string.privacy_policy_url), intent.getDataString());
		dialog.findViewById(R.id.btnConsentYes).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Consent.CONSENT_TYPE_ACCEPTED, Consent.getConsentType(home));
		assertTrue(home.isFinishing());
	}

	@Test
	public void noAcceptsOnlyNonPersonalisedAds() {
		Dialog dialog = ask();
		dialog.findViewById(R.id.tvConsentNo).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Consent.CONSENT_TYPE_ACCEPTED_ONLY_NPA, Consent.getConsentType(home));
		assertTrue(home.isFinishing());
	}

	@Test
	public void cancelFinishesTheApp() {
		start().cancel();
		// Runs pending main-looper work so the cancel handling takes effect before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Consent.CONSENT_TYPE_NOT_ACCEPTED, Consent.getConsentType(home));
		assertTrue(home.isFinishing());
	}

	@Test
	public void withdrawNoKeepsConsentGiven() {
		Dialog dialog = withdraw();
		dialog.findViewById(R.id.buttonNo).performClick();
		assertFalse(dialog.isShowing());
		// With consent still stored, this call is expected to invoke the callback and so finish
		// the activity.
		Consent.showConsentDialog(home, null, home::finish);
		assertTrue(home.isFinishing());
	}

	@Test
	public void withdrawYesAsksAgain() {
		withdraw().findViewById(R.id.buttonYes).performClick();
		assertEquals(Consent.CONSENT_TYPE_NOT_ACCEPTED, Consent.getConsentType(home));
		// Yes is expected to relaunch HomeScreenActivity and finish the current instance.
		assertEquals(HomeScreenActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}

	@Test
	public void eeaFlagIsStored() {
		start();
		// Expected to be true when setConsentEEA has not been called.
		assertTrue(Consent.isConsentEEA(home));
		Consent.setConsentEEA(home, false);
		assertFalse(Consent.isConsentEEA(home));
	}
}
