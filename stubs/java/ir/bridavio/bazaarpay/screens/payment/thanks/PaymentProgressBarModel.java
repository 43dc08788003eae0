// Stand-in for the payment SDK's PaymentProgressBarModel model (ir.bridavio.bazaarpay, no registry serves it): part of the thank-you page's model; nothing reads its members.
package ir.bridavio.bazaarpay.screens.payment.thanks;

public class PaymentProgressBarModel implements java.io.Serializable {
}
