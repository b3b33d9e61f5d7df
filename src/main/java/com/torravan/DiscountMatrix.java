/*
 * Holds the member's discounts as immutable items, one per service.
 */
package com.torravan;

/** The member's discount on each service. */
public class DiscountMatrix {
    /** A service's discount: the amount (numeric text) and what it is counted in, e.g. "%". */
    public static class DiscountItem {
        private final String serviceName;
        private final String amount;
        private final String suffix;

        /**
         * Stores the three texts exactly as given, with no parsing or checks, so an amount such as
         * "2.5" stays text and the caller decides how to show it.
         */
        public DiscountItem(String serviceName, String amount, String suffix) {
            this.serviceName = serviceName;
            this.amount = amount;
            this.suffix = suffix;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getAmount() {
            return amount;
        }

        public String getSuffix() {
            return suffix;
        }
    }
}
