// Stand-in for the payment SDK's ErrorModel model (ir.bridavio.bazaarpay, no registry serves it): a navigation argument; nothing reads its members.
package ir.bridavio.bazaarpay.data.bazaar.models;

public class ErrorModel implements java.io.Serializable {
}
