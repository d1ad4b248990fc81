/*
 * Purchase outcomes that recordPurchase maps from store codes 0, 1 and 2.
 */
package org.lansania.kaloerclock.powerpack;

public enum PurchaseState {
    PURCHASED, CANCELED, REFUNDED

}
