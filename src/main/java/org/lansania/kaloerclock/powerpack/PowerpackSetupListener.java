/*
 * Handles the billing setup outcome for the powerpack purchase screen. It stores whether billing
 * works on the activity and refreshes the button. On failure it shows an error dialog, and on
 * success it queries the inventory.
 */
package org.lansania.kaloerclock.powerpack;

final class PowerpackSetupListener implements ResultCallback {
    final PurchasePowerpackActivity activity;

    PowerpackSetupListener(PurchasePowerpackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(BillingResult result) {
        if (!result.isSuccess()) {
            this.activity.billingSupported = false;
            this.activity.updateButton();
            // Dialog 0: billing is not supported (response 3); 1: the store could not be reached.
            this.activity.showDialog(result.responseCode == 3 ? 0 : 1);
        } else {
            this.activity.billingSupported = true;
            this.activity.updateButton();
            // The query is skipped once the activity's billing has been cleared.
            if (this.activity.billing != null) {
                this.activity.billing.queryInventory(this.activity.inventoryListener);
            }
        }
    }
}
