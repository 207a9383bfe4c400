// Stand-in for play-services-wallet's ButtonOptions (the library is not served): holds the options of a Google Pay button.
package com.google.android.gms.wallet.button;

public final class ButtonOptions {
    private final String allowedPaymentMethods;

    private ButtonOptions(String allowedPaymentMethods) {
        this.allowedPaymentMethods = allowedPaymentMethods;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String allowedPaymentMethods;

        private Builder() {
        }

        public Builder setAllowedPaymentMethods(String allowedPaymentMethods) {
            this.allowedPaymentMethods = allowedPaymentMethods;
            return this;
        }

        public ButtonOptions build() {
            return new ButtonOptions(allowedPaymentMethods);
        }
    }
}
