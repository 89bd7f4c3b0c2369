/*
 * Builds the offer screen from insurance data for a logged-in user and answers its compare request
 * with RESULT_OK. It then switches to the second tab and waits for the first quote, which enables
 * the next-step button. Next it ticks theft cover, which must disable that button until the
 * get-quote button prices the package again with a different total. Finally it checks that the
 * InsuranceInfo handed to the next screen carries the free-style package id and the theft cover,
 * switched on with a premium.
 */
package com.prirotra.ycm.fragments;

import static com.prirotra.ycm.activities.InsuranceSteps.forResult;
import static com.prirotra.ycm.activities.InsuranceSteps.insurance;
import static com.prirotra.ycm.activities.InsuranceSteps.next;
import static com.prirotra.ycm.activities.InsuranceSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;
import com.prirotra.ycm.activities.InsuranceOfferActivity;
import com.prirotra.ycm.activities.NewCarInsuredCompletionActivity;
import com.prirotra.ycm.common.webapi.InsuranceMealPriceInfo.InsuranceMealPriceInfoResult.QuotationListInfo;
import com.prirotra.ycm.data.InsuranceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Buying car insurance, the offer screen's free-style package: a changed cover is priced again before going on. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceFreestyleFragmentTest {
	static {
		// Starts the test servers before the first test, so the login and quote requests get
		// answers.
		TestSupport.startServers();
	}

	@Test
	public void aChangedCoverIsQuotedAgainBeforeGoingOn() {
		TestSupport.loginNewUser();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsuranceOfferActivity.class)
				.putExtra("insurance", insurance(false, false));
		InsuranceOfferActivity offer = Robolectric.buildActivity(InsuranceOfferActivity.class, intent).setup().get();
		// The offer screen has started a screen for a result, and returning RESULT_OK lets it go
		// on to quoting.
		ShadowActivity.IntentForResult compare = forResult(offer);
		shadowOf(offer).receiveResult(compare.intent, Activity.RESULT_OK, null);
		FragmentTabHost tabs = (FragmentTabHost) offer.findViewById(android.R.id.tabhost);
		// Tab index 1 is the one whose fragment is found below under the tag freestyle.
		tap(tabs.getTabWidget().getChildTabViewAt(1));
		// The fragment and its view appear on a later turn after the tab change, so both must
		// exist before views are looked up.
		TestSupport.waitFor("free-style tab", () -> offer.getSupportFragmentManager().findFragmentByTag("freestyle") != null
				&& offer.getSupportFragmentManager().findFragmentByTag("freestyle").getView() != null);
		View page = offer.getSupportFragmentManager().findFragmentByTag("freestyle").getView();
		Button nextStep = (Button) page.findViewById(R.id.insurance_offer_btn);
		// The next-step button is enabled only once a quote has arrived, so this waits for the
		// first price.
		TestSupport.waitFor("quote", () -> nextStep.isEnabled());
		TextView total = (TextView) page.findViewById(R.id.insurance_actual_number);
		String firstTotal = total.getText().toString();

		ListView covers = (ListView) page.findViewById(R.id.insurance_content_list);
		// The last matching row wins, and theft stays -1 if no row carries the label.
		int theft = -1;
		for (int i = 0; i < covers.getAdapter().getCount(); i++) {
			if ("全车盗抢险".equals(((QuotationListInfo) covers.getAdapter().getItem(i)).label)) {
				theft = i;
			}
		}
		// Theft cover starts off with value 0, so ticking it is a real change to the package.
		assertEquals("0", ((QuotationListInfo) covers.getAdapter().getItem(theft)).value);
		// getView builds the row for that index, and tapping its check layout toggles the cover.
		tap(covers.getAdapter().getView(theft, null, covers).findViewById(R.id.check_layout));
		// The change gives up the old quote, so the button stays off until the package is priced
		// again.
		TestSupport.waitFor("the old price given up", () -> !nextStep.isEnabled());
		tap(page.findViewById(R.id.insurance_offer_get));
		TestSupport.waitFor("new quote", () -> nextStep.isEnabled());
		// A different total shows that the new quote covers the changed package.
		assertNotEquals(firstTotal, total.getText().toString());

		tap(nextStep);
		NewCarInsuredCompletionActivity parties = next(offer, NewCarInsuredCompletionActivity.class);
		InsuranceInfo handedOn = (InsuranceInfo) parties.getIntent().getSerializableExtra("insurance");
		assertEquals("auto_insurance_freestyle", handedOn.insuranceOffer.curPackageId);
		// The same index is used on the handed-on list, so the list must keep the adapter's order
		// for this to reach the theft cover.
		QuotationListInfo theftCover = handedOn.insuranceOffer.quotationList.get(theft);
		assertEquals("1", theftCover.value);
		// A positive premium shows the cover was priced, not only switched on.
		assertTrue(theftCover.premium > 0);
	}
}
