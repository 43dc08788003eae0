/*
 * Callback taking a clicked item's position, with isActionByUser defaulting to true.
 */
package ir.bridavio.bazaarpay.screens.payment.paymentmethods

interface PaymentMethodsClickListener {
    fun onItemClick(position: Int, isActionByUser: Boolean = true)
}
