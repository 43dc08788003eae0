/*
 * Groups a progress bar model and a success message model into one value.
 */
package ir.bridavio.bazaarpay.screens.payment.thanks

class PaymentThankYouPageSuccessModel(
    val paymentProgressBarModel: PaymentProgressBarModel,
    val messageTextModel: PaymentThankYouPageSuccessMessageModel,
)
