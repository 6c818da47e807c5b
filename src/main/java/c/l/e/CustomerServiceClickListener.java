/*
 * Stateless click handler shared through INSTANCE: each click opens customer service with the
 * launcher's appKey, then records the b_click_customer_service event with no extra properties.
 */
package c.l.e;

import android.view.View;

import app.reward.CustomerServiceLauncher;
import app.reward.EventTracker;

final class CustomerServiceClickListener implements View.OnClickListener {
    public static final CustomerServiceClickListener INSTANCE = new CustomerServiceClickListener();

    @Override
    public final void onClick(View view) {
        CustomerServiceLauncher.startCustomerService(CustomerServiceLauncher.appKey);
        EventTracker.trackEvent("b_click_customer_service", null);
    }
}
