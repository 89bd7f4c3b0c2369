/*
 * Checks the insurer comparison that the offer screen opens for result before quoting: the pie
 * chart's colours, and what the offer screen does with the comparison's result. Native graphics
 * mode makes drawing produce real pixels that can be read back. Both tests build the offer screen
 * from the same insurance data, take the request it started, and hand the comparison's result
 * back.
 */
package com.prirotra.ycm.activities;

import static com.prirotra.ycm.activities.InsuranceSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prirotra.ycm.R;
import com.prirotra.ycm.TestSupport;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Comparing insurers, shown by the offer screen before its quotes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InsuranceCompareActivityTest {
	static {
		// The servers start once per class, before the tests.
		TestSupport.startServers();
	}

	/**
	 * Builds the offer screen from the insurance that insurance(false, false) returns, passed
	 * under the "insurance" extra.
	 */
	private static InsuranceOfferActivity offer() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsuranceOfferActivity.class)
				.putExtra("insurance", insurance(false, false));
		return Robolectric.buildActivity(InsuranceOfferActivity.class, intent).setup().get();
	}

	@Test
	public void theOfferScreenComparesThePackagesThenQuotes() {
		TestSupport.loginNewUser();
		InsuranceOfferActivity offer = offer();
		ShadowActivity.IntentForResult request = forResult(offer);
		InsuranceCompareActivity compare = Robolectric.buildActivity(InsuranceCompareActivity.class, request.intent).setup().get();
		LinearLayout chart = (LinearLayout) compare.findViewById(R.id.insurance_compare_layout);
		// The offer screen's quote may close the one progress dialog first: wait for the comparison's own reply.
		TestSupport.waitFor("comparison", () -> chart.getChildCount() > 0);
		assertEquals(1, chart.getChildCount());
		assertEquals(View.VISIBLE, compare.findViewById(R.id.insurance_compare_Legen_layout).getVisibility());

		// The slices start at 12 o'clock, clockwise: the recommended package first (orange), the others in blue.
		GraphicalView pie = (GraphicalView) chart.getChildAt(0);
		// A view not attached to a window has no size, so it is measured and laid out at 400 by
		// 400 before drawing.
		pie.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		pie.layout(0, 0, 400, 400);
		Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		pie.draw(new Canvas(bitmap));
		// Pixels just right and left of the top centre (x 200) fall in the first and last slices
		// clockwise from 12 o'clock. At x 230 the slice is orange; at x 170 it is blue.
		assertEquals(compare.getResources().getColor(R.color.orange), bitmap.getPixel(230, 30));
		assertEquals(compare.getResources().getColor(R.color.blue), bitmap.getPixel(170, 30));

		tap(compare, R.id.insurance_compare_search);
		// The search button ends the comparison with RESULT_OK. The offer screen then stays open
		// and enables its next step once the quote has come.
		assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(compare).getResultCode());
		giveResult(offer, request, compare);
		assertFalse(offer.isFinishing());
		Button nextStep = (Button) offer.findViewById(R.id.insurance_offer_btn);
		TestSupport.waitFor("quote", () -> nextStep.isEnabled());
	}

	@Test
	public void backFromTheComparisonLeavesTheOfferScreen() {
		TestSupport.loginNewUser();
		InsuranceOfferActivity offer = offer();
		ShadowActivity.IntentForResult request = forResult(offer);
		InsuranceCompareActivity compare = Robolectric.buildActivity(InsuranceCompareActivity.class, request.intent).setup().get();
		tap(compare, R.id.left_layout);
		giveResult(offer, request, compare);
		// Going back from the comparison returns a result that closes the offer screen too.
		assertTrue(offer.isFinishing());
	}
}
