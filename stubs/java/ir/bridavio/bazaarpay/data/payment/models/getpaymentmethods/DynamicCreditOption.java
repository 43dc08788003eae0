// Stand-in for the payment SDK's DynamicCreditOption model (ir.bridavio.bazaarpay, no registry serves it): a navigation argument; nothing reads its members.
package ir.bridavio.bazaarpay.data.payment.models.getpaymentmethods;

public class DynamicCreditOption implements java.io.Serializable {
}
