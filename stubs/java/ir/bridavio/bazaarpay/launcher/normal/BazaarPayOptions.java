// Stand-in for the BazaarPay SDK's launch options (no registry serves the SDK): the payment url.
package ir.bridavio.bazaarpay.launcher.normal;

public final class BazaarPayOptions {
    final String paymentUrl;

    private BazaarPayOptions(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }

    public static final class Builder {
        private final String paymentUrl;

        private Builder(String paymentUrl) {
            this.paymentUrl = paymentUrl;
        }

        public static Builder paymentUrl(String paymentUrl) {
            return new Builder(paymentUrl);
        }

        public BazaarPayOptions build() {
            return new BazaarPayOptions(paymentUrl);
        }
    }
}
