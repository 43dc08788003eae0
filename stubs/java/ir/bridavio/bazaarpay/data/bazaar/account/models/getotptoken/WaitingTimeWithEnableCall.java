// Stand-in for the payment SDK's WaitingTimeWithEnableCall model (ir.bridavio.bazaarpay, no registry serves it): a navigation argument; nothing reads its members.
package ir.bridavio.bazaarpay.data.bazaar.account.models.getotptoken;

public class WaitingTimeWithEnableCall implements java.io.Serializable {
}
