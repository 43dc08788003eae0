// Stand-in for the payment SDK's DynamicCreditOptionDealerArg model (ir.bridavio.bazaarpay, no registry serves it): a navigation argument; nothing reads its members.
package ir.bridavio.bazaarpay.screens.payment.increasecredit;

public class DynamicCreditOptionDealerArg implements java.io.Serializable {
}
