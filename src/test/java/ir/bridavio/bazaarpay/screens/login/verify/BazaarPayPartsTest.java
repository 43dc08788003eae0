/*
 * Exercises the payment SDK's navigation classes and its OTP input view. For each directions
 * factory, args checks the action id and returns the Bundle, and the matching Args class parses
 * that Bundle. Each Args value must then come back equal after a round trip through a
 * SavedStateHandle and through a Bundle. Object arguments are compared by identity, so the Bundle
 * has to hold the very objects passed in. The second test draws an OtpEditText onto a canvas that
 * records only line colours, which shows which slot is highlighted and how the error state
 * recolours all four.
 */
package ir.bridavio.bazaarpay.screens.login.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.navigation.NavDirections;
import org.robolectric.RuntimeEnvironment;
import ir.bridavio.bazaarpay.BazaarpayNavGraphDirections;
import ir.bridavio.bazaarpay.R;
import ir.bridavio.bazaarpay.StartPaymentFragmentDirections;
import ir.bridavio.bazaarpay.data.bazaar.account.models.getotptoken.WaitingTimeWithEnableCall;
import ir.bridavio.bazaarpay.data.bazaar.models.ErrorModel;
import ir.bridavio.bazaarpay.data.payment.models.getpaymentmethods.DynamicCreditOption;
import ir.bridavio.bazaarpay.screens.directPay.DirectPayContractFragmentArgs;
import ir.bridavio.bazaarpay.screens.login.register.RegisterFragmentDirections;
import ir.bridavio.bazaarpay.screens.payment.directdebitactivating.banklist.DirectDebitBankListFragmentArgs;
import ir.bridavio.bazaarpay.screens.payment.directdebitactivating.nationalid.DirectDebitNationalIdFragmentDirections;
import ir.bridavio.bazaarpay.screens.payment.increasecredit.DynamicCreditOptionDealerArg;
import ir.bridavio.bazaarpay.screens.payment.paymentmethods.PaymentMethodsFragmentDirections;
import ir.bridavio.bazaarpay.screens.payment.thanks.PaymentThankYouPageFragmentArgs;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The payment SDK's navigation actions and arguments, and its OTP field. */
@RunWith(RobolectricTestRunner.class)
public class BazaarPayPartsTest {
    /**
     * Fails unless the directions carry the given action id, otherwise returns their arguments.
     * Calls whose result is ignored check only the id.
     */
    private static Bundle args(NavDirections d, int actionId) {
        assertEquals(actionId, d.getActionId());
        return d.getArguments();
    }

    @Test
    public void actionsCarryTheirArgumentsToTheNextScreen() {
        // A default-built object used only as a marker whose identity must survive the trip
        // through the Bundle.
        WaitingTimeWithEnableCall wait = new WaitingTimeWithEnableCall();
        VerifyOtpFragmentArgs otp = VerifyOtpFragmentArgs.fromBundle(args(RegisterFragmentDirections.Companion
                .actionRegisterFragmentToVerifyOtpFragment("09120000000", wait), R.id.action_registerFragment_to_verifyOtpFragment));
        assertEquals("09120000000", otp.getPhoneNumber());
        // assertSame holds because an in-process Bundle keeps a reference to the value until it is
        // parcelled.
        assertSame(wait, otp.getWaitingTimeWithEnableCall());
        // Both round trips compare whole Args values with equals, so every field has to be written
        // and read back under the same key.
        assertEquals(otp, VerifyOtpFragmentArgs.fromSavedStateHandle(otp.toSavedStateHandle()));
        assertEquals(otp, VerifyOtpFragmentArgs.fromBundle(otp.toBundle()));

        DirectDebitBankListFragmentArgs bank = DirectDebitBankListFragmentArgs.fromBundle(args(DirectDebitNationalIdFragmentDirections.Companion
                .actionNationalIdFragmentToDirectDebitBankListFragment("0012345678"), R.id.action_nationalIdFragment_to_directDebitBankListFragment));
        assertEquals("0012345678", bank.getNationalId());
        assertEquals(bank, DirectDebitBankListFragmentArgs.fromSavedStateHandle(bank.toSavedStateHandle()));
        assertEquals(bank, DirectDebitBankListFragmentArgs.fromBundle(bank.toBundle()));

        // Two screens lead to the contract screen with the same token. The loop reads getArguments
        // directly, so the two action ids are checked on their own below.
        for (NavDirections d : new NavDirections[]{
                StartPaymentFragmentDirections.Companion.actionStartPaymentFragmentToDirectPayContractFragment("c1"),
                VerifyOtpFragmentDirections.Companion.actionVerifyOtpFragmentToDirectPayContractFragment("c1")}) {
            DirectPayContractFragmentArgs pay = DirectPayContractFragmentArgs.fromBundle(d.getArguments());
            assertEquals("c1", pay.getContractToken());
            assertEquals(pay, DirectPayContractFragmentArgs.fromSavedStateHandle(pay.toSavedStateHandle()));
            assertEquals(pay, DirectPayContractFragmentArgs.fromBundle(pay.toBundle()));
        }
        assertEquals(R.id.action_startPaymentFragment_to_directPayContractFragment, StartPaymentFragmentDirections.Companion
                .actionStartPaymentFragmentToDirectPayContractFragment("c1").getActionId());
        assertEquals(R.id.action_verifyOtpFragment_to_directPayContractFragment, VerifyOtpFragmentDirections.Companion
                .actionVerifyOtpFragmentToDirectPayContractFragment("c1").getActionId());

        ErrorModel error = new ErrorModel();
        PaymentThankYouPageFragmentArgs thanks = PaymentThankYouPageFragmentArgs.fromBundle(args(BazaarpayNavGraphDirections.Companion
                .openPaymentThankYouPageFragment(false, error, "failed"), R.id.open_paymentThankYouPageFragment));
        // Parsing must give the same value as building the Args from the three values directly,
        // which checks that no field is lost or swapped.
        assertEquals(new PaymentThankYouPageFragmentArgs(false, error, "failed"), thanks);
        assertEquals(thanks, PaymentThankYouPageFragmentArgs.fromSavedStateHandle(thanks.toSavedStateHandle()));
        assertEquals(thanks, PaymentThankYouPageFragmentArgs.fromBundle(thanks.toBundle()));

        DynamicCreditOption credit = new DynamicCreditOption();
        DynamicCreditOptionDealerArg dealer = new DynamicCreditOptionDealerArg();
        // Three screens lead to the dynamic credit screen, and each must store both objects under
        // the same keys.
        Bundle[] creditArgs = {
                args(StartPaymentFragmentDirections.Companion.actionStartPaymentFragmentToPaymentDynamicCreditFragment(credit, dealer),
                        R.id.action_startPaymentFragment_to_paymentDynamicCreditFragment),
                args(VerifyOtpFragmentDirections.Companion.actionVerifyOtpFragmentToPaymentDynamicCreditFragment(credit, dealer),
                        R.id.action_verifyOtpFragment_to_paymentDynamicCreditFragment),
                args(PaymentMethodsFragmentDirections.Companion.actionPaymentMethodsFragmentToPaymentDynamicCreditFragment(credit, dealer),
                        R.id.action_paymentMethodsFragment_to_paymentDynamicCreditFragment)};
        for (Bundle b : creditArgs) {
            // These literal keys must match the argument names the Args classes read; renaming an
            // argument in the graph breaks this test.
            assertSame(credit, b.getSerializable("creditOptions"));
            assertSame(dealer, b.getSerializable("dealer"));
        }

        // Actions without arguments are checked only for their ids.
        args(StartPaymentFragmentDirections.Companion.actionStartPaymentFragmentToRegisterFragment(), R.id.action_startPaymentFragment_to_registerFragment);
        args(VerifyOtpFragmentDirections.Companion.actionVerifyOtpFragmentToPaymentMethodsFragment(), R.id.action_verifyOtpFragment_to_paymentMethodsFragment);
        args(PaymentMethodsFragmentDirections.Companion.actionPaymentMethodsFragmentToPostpaidTermsFragment(), R.id.action_paymentMethodsFragment_to_postpaidTermsFragment);
        args(RegisterFragmentDirections.Companion.openSignin(), R.id.open_signin);
        args(DirectDebitNationalIdFragmentDirections.Companion.openPaymentMethods(), R.id.open_payment_methods);
    }

    @Test
    public void otpFieldDrawsItsFourSlotsInTheSdkColours() {
        Context context = RuntimeEnvironment.getApplication();
        int brand = context.getColor(R.color.bazaarpay_app_brand_primary);
        int grey = context.getColor(R.color.bazaarpay_grey_60);
        int error = context.getColor(R.color.bazaarpay_error_primary);
        // Each of the three ids must resolve to the resource of the expected name, so a mixed-up R
        // field fails here, before the colour comparisons.
        for (int id : new int[]{R.color.bazaarpay_app_brand_primary, R.color.bazaarpay_grey_60, R.color.bazaarpay_error_primary}) {
            assertTrue(context.getResources().getResourceName(id).endsWith(":color/bazaarpay_" + (id == R.color.bazaarpay_grey_60 ? "grey_60"
                    : id == R.color.bazaarpay_error_primary ? "error_primary" : "app_brand_primary")));
        }
        OtpEditText otp = new OtpEditText(context);
        otp.setText("12");
        // Laying out at 400 by 100 gives the view a size, so onDraw has room for its four slots.
        otp.layout(0, 0, 400, 100);
        List<Integer> lines = new ArrayList<>();
        // Records only the colour of each drawLine call. drawText is overridden to do nothing, so
        // the digits are not painted.
        Canvas canvas = new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                lines.add(paint.getColor());
            }

            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            }
        };
        otp.onDraw(canvas);
        assertEquals("12", otp.getText().toString());
        // With two digits typed, the slot at index 2, the next one to fill, gets the brand colour
        // and the other three stay grey.
        assertEquals(List.of(grey, grey, brand, grey), lines);
        lines.clear();
        otp.errorState(true);
        otp.onDraw(canvas);
        // In error state every slot uses the error colour, whatever has been typed.
        assertEquals(List.of(error, error, error, error), lines);
    }
}
