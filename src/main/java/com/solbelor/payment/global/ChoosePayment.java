/*
 * Shows a chooser for the payment services a PayRequest enables and forwards the request to the
 * Felpay activity once a service is chosen. onCreate reads the request from the launching intent
 * and checks the first seven serviceFlags. When exactly one is set, it launches that service
 * directly with no chooser. Otherwise it builds one image button per enabled flag in a vertical
 * layout. Both fields are static, so launchFelpay relies on onCreate having stored payRequest
 * first.
 */
package com.solbelor.payment.global;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbelor.analytics.Analytics;
import com.solbelor.pay.PayRequest;
import com.solbelor.pay.PayUtil;
import com.solbelor.util.DeviceInfo;

public class ChoosePayment extends Activity {
	private native void jniPassHander(Activity activity);

	static {
		// The native library must load before jniPassHander can be called in onCreate.
		System.loadLibrary("felpay");
	}

	private static ImageView[] optionButtons;
	private static PayRequest payRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		jniPassHander(this);
		this.setContentView(R.layout.choose_pay);
		// Analytics is set up here because onCreate always runs before onStart, which starts the
		// session.
		Analytics.init(this.getApplicationContext(), DeviceInfo.getDeviceId(),
				DeviceInfo.getModel(), DeviceInfo.getOsVersion(), DeviceInfo.getAppVersion());
		Intent intent = getIntent();
		if (intent != null) {
			try {
				payRequest = PayUtil.fromIntent(intent);
				boolean singleService = true;
				int supportedService = -1;

				// With only one enabled service, skip the chooser
				for (int i = 0; i < 7; ++i) {
					if (payRequest.serviceFlags[i] == 1) {
						if (supportedService >= 0) {
							singleService = false;
							break;
						} else
							supportedService = i;
					}
				}
				if (singleService) {
					launchFelpay(supportedService);
					finish();
					return;
				}

				optionButtons = new ImageView[7];
				for (int i = 0; i < optionButtons.length; ++i) {
					optionButtons[i] = new ImageView(this);
				}

				optionButtons[0].setBackgroundResource(R.drawable.felpay_checkout_button);
				optionButtons[0].setOnClickListener(new CheckoutClickListener(this));

				optionButtons[1].setBackgroundResource(R.drawable.felpay_paypal_button);
				optionButtons[1].setOnClickListener(new PaypalClickListener(this));

				optionButtons[2].setBackgroundResource(R.drawable.felpay_alipay_button);
				optionButtons[2].setOnClickListener(new AlipayClickListener(this));

				optionButtons[3]
						.setBackgroundResource(R.drawable.felpay_mmarket_button);
				optionButtons[3].setOnClickListener(new MmarketClickListener(this));

				optionButtons[4].setOnClickListener(new OptionFourClickListener(this));
				optionButtons[5].setOnClickListener(new OptionFiveClickListener(this));

				LinearLayout ll = new LinearLayout(this);
				ll.setPadding(5, 55, 5, 0);
				ll.setOrientation(LinearLayout.VERTICAL);

				ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				ViewGroup.LayoutParams bp = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				// Buttons are added in index order, and only for flags equal to 1, so unused
				// services never appear.
				for (int i = 0; i < optionButtons.length; ++i) {
					if (payRequest.serviceFlags[i] != 1)
						continue;
					ll.addView(optionButtons[i], bp);
				}
				this.addContentView(ll, p);
				return;
			} catch (Exception e) {
				// A request that fails to parse falls through to finish, so the activity closes
				// without showing anything.
				e.printStackTrace();
			}
		}
		finish();
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        Analytics.startSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Analytics.endSession(this);
    }
	final void launchFelpay(int supportedService) {
		// Writes the choice into the shared request before it is packed into the intent for
		// Felpay.
		payRequest.selectedService = supportedService;

		Intent intent = PayUtil.toIntent(payRequest);
		intent.setClass(this, Felpay.class);
		startActivity(intent);
		finish();
	}
}
