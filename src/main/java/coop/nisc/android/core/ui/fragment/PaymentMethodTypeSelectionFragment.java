/*
 * Shows a choice between paying by card or by bank account for a list of accounts, and reports the
 * chosen type to the hosting activity. onAttach must run first: it loads the coop configuration
 * and casts the activity to the listener. onActivityCreated then reads the accounts, amount and
 * autopay flag from saved state or from the arguments. It shows each option the accounts and
 * configuration allow, and computes the amount limits. A click stores the type and checks the
 * amount against those limits, showing an activity dialog on failure; otherwise it calls the
 * listener.
 */
package coop.nisc.android.core.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import coop.nisc.android.core.R;
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick;
import coop.nisc.android.core.log.impl.Logger;
import coop.nisc.android.core.pojo.account.Account;
import coop.nisc.android.core.pojo.gadget.HomeGadgets;
import coop.nisc.android.core.pojo.payment.CardAcctType;
import coop.nisc.android.core.pojo.utility.ConfigurationManager;
import coop.nisc.android.core.pojo.utility.CoopConfiguration;
import coop.nisc.android.core.util.UtilAccount;
import coop.nisc.android.core.util.UtilAnalytics;
import coop.nisc.android.core.util.UtilCollection;
import coop.nisc.android.core.util.UtilCurrency;
import coop.nisc.android.core.util.UtilPrimaryColors;
import coop.nisc.android.core.util.UtilString;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

public class PaymentMethodTypeSelectionFragment extends BaseFragment {

	/**
	 * Dialog ids passed to getActivity().showDialog; the second is one above the first so the two
	 * never collide.
	 */
	public static final int DIALOG_INVALID_PAYMENT_METHOD = 100;
	public static final int DIALOG_PAYMENT_AMOUNT_INVALID = DIALOG_INVALID_PAYMENT_METHOD + 1;

	/**
	 * Keys shared by the creation arguments and the saved instance state, so both bundles are read
	 * the same way.
	 */
	private static final String ACCOUNTS = "accounts";
	private static final String PAYMENT_AMOUNT = "paymentAmount";
	private static final String TYPE_SELECTED = "typeSelected";
	private static final String AUTO_PAY = "autoPay";
	ArrayList<Account> accounts;
	BigDecimal paymentAmount;
	CardAcctType typeSelected;
	PaymentMethodTypeSelectedListener paymentMethodTypeSelectedListener;
	boolean recurring;
	private CoopConfiguration configuration;
	/**
	 * These limits are set only when accounts is non-null; the click path skips validation in that
	 * case, so the null limits are never compared.
	 */
	private BigDecimal minCCPaymentAmount;
	private BigDecimal maxCCPaymentAmount;
	private BigDecimal minCheckPaymentAmount;
	private BigDecimal maxCheckPaymentAmount;

	private View cardGadget;
	private View bankGadget;
	private View spacer;


	public static PaymentMethodTypeSelectionFragment newInstance(ArrayList<Account> accounts,
	                                                             BigDecimal billPaymentAmount, boolean autoPay) {
		PaymentMethodTypeSelectionFragment frag = new PaymentMethodTypeSelectionFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList(ACCOUNTS, accounts);
		// The amount travels as a string (null kept as null) so the BigDecimal is rebuilt with its
		// exact value and scale.
		args.putString(PAYMENT_AMOUNT, billPaymentAmount == null ? null : billPaymentAmount.toString());
		args.putBoolean(AUTO_PAY, autoPay);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			ConfigurationManager configurationManager = SmartHubToothpick.getInjector().getInstance(ConfigurationManager.class);
			configuration = configurationManager.getCoopConfiguration();
		} catch (Exception e) {
			// The original exception is only logged; the rethrown IllegalStateException carries no
			// cause.
			Logger.e(PaymentMethodTypeSelectionFragment.class, e.getMessage(), e);
			throw new IllegalStateException("An exception occurred while trying to get the coop configuration.");
		}

		try {
			// The host activity must implement PaymentMethodTypeSelectedListener, otherwise
			// attaching fails with a ClassCastException.
			paymentMethodTypeSelectedListener = (PaymentMethodTypeSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("activity must implement PaymentMethodTypeSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_payment_method_type_selection, container, false);

		cardGadget = view.findViewById(R.id.card);
		// The shared row layout's type and account-number views are hidden, leaving only the icon
		// and a label for each choice.
		cardGadget.findViewById(R.id.payment_type).setVisibility(View.GONE);
		cardGadget.findViewById(R.id.payment_account_number).setVisibility(View.GONE);
		((ImageView) cardGadget.findViewById(R.id.payment_icon_image)).setImageResource(R.drawable.ic_credit_card);
		((TextView) cardGadget.findViewById(R.id.payment_identifier)).setText(R.string.bill_pay_label_payment_identifier_card);

		bankGadget = view.findViewById(R.id.bank);
		bankGadget.findViewById(R.id.payment_type).setVisibility(View.GONE);
		bankGadget.findViewById(R.id.payment_account_number).setVisibility(View.GONE);
		((ImageView) bankGadget.findViewById(R.id.payment_icon_image)).setImageResource(R.drawable.ic_check);
		((TextView) bankGadget.findViewById(R.id.payment_identifier)).setText(R.string.bill_pay_label_payment_identifier_checking);

		ImageView cardImage = cardGadget.findViewById(R.id.payment_icon_background);
		// The cast requires the icon background to be a GradientDrawable. Color.parseColor throws
		// if the primary color string does not parse.
		GradientDrawable drawable = (GradientDrawable)cardImage.getBackground();

		drawable.setColor(Color.parseColor(UtilPrimaryColors.Companion.getPrimaryColor()));

		ImageView bankImage = bankGadget.findViewById(R.id.payment_icon_background);
		drawable = (GradientDrawable)bankImage.getBackground();
		drawable.setColor(Color.parseColor(UtilPrimaryColors.Companion.getPrimaryColor()));

		spacer = view.findViewById(R.id.spacer);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Saved state takes precedence, so the restored selection and amount survive recreation
		// instead of being reset from the arguments.
		if (savedInstanceState != null) {
			accounts = savedInstanceState.getParcelableArrayList(ACCOUNTS);
			String amountStr = savedInstanceState.getString(PAYMENT_AMOUNT);
			paymentAmount = amountStr == null ? null : new BigDecimal(amountStr);

			int index = savedInstanceState.getInt(TYPE_SELECTED);
			// An index of -1 means nothing was selected. The ordinal is mapped back through
			// values(), so the CardAcctType order must stay stable.
			typeSelected = index >= 0 ? CardAcctType.values()[index] : null;

			recurring = savedInstanceState.getBoolean(AUTO_PAY, false);
		} else {
			recurring = getArguments().getBoolean(AUTO_PAY, false);
			accounts = getArguments().getParcelableArrayList(ACCOUNTS);
			String amountStr = getArguments().getString(PAYMENT_AMOUNT);
			paymentAmount = amountStr != null ? new BigDecimal(amountStr) : null;
		}

		// This runs even when accounts is null; both allow flags then stay true and only the
		// configuration decides visibility.
		populatePaymentMethodTypes();
		if (accounts != null) {
			populateMinMaxPaymentAmounts();
		}

	}




	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList(ACCOUNTS, accounts);
		outState.putString(PAYMENT_AMOUNT, paymentAmount == null ? null : paymentAmount.toString());

		// -1 marks "no type selected", since a Bundle cannot hold a null int.
		outState.putInt(TYPE_SELECTED, typeSelected == null ? -1 : typeSelected.ordinal());
		outState.putBoolean(AUTO_PAY, recurring);
	}


	@Override
	public String getPageId() {
		return UtilAnalytics.buildPageView(HomeGadgets.BILLING_GADGET.getName(), "selectPaymentMethodType");
	}

	private void populatePaymentMethodTypes() {
		// Settings are chosen in a fixed precedence: prepaid first, then recurring, then one-time.
		// If any account is prepaid, the prepaid settings apply even when recurring is set.
		ArrayList<Account> prepaidAccounts = UtilAccount.getPrepaidAccounts(accounts);
		boolean allowChk = true;
		boolean allowCC = true;

		// Stops once the accounts seen disallow both payment types
		if (accounts != null) {
			Iterator<Account> iterator = accounts.listIterator();
			// A type is allowed only when every account allows it. For example, if the first
			// account disallows only card and the second only check, neither is allowed.
			while (iterator.hasNext() && (allowChk || allowCC)) {
				Account acct = iterator.next();
				allowCC &= acct.getDetail().getAllowCcPymnt();
				allowChk &= acct.getDetail().getAllowChkPymnt();
			}
		}

		if (prepaidAccounts != null && !prepaidAccounts.isEmpty()) {
			if (allowCC && configuration.getSettings().allowCCPaymentOnPrepaid()) {
				cardGadget.setVisibility(View.VISIBLE);
				setGadgetClickListener(cardGadget, CardAcctType.Credit);
			}
			if (allowChk && configuration.getSettings().allowCheckPaymentOnPrepaid()) {
				bankGadget.setVisibility(View.VISIBLE);
				setGadgetClickListener(bankGadget, CardAcctType.Checking);
			}
		} else if (recurring) {
			if (allowCC && configuration.getSettings().payBillSignUpRecurringCC()){
				cardGadget.setVisibility(View.VISIBLE);
				setGadgetClickListener(cardGadget, CardAcctType.Credit);
			}
			if (allowChk && configuration.getSettings().payBillSignUpRecurringCheck()) {
				bankGadget.setVisibility(View.VISIBLE);
				setGadgetClickListener(bankGadget, CardAcctType.Checking);
			}

		} else {
			if (allowCC && configuration.getSettings().acceptCreditCard()) {
				cardGadget.setVisibility(View.VISIBLE);
				setGadgetClickListener(cardGadget, CardAcctType.Credit);
			}
			if (allowChk && configuration.getSettings().acceptCheckPayment()) {
				bankGadget.setVisibility(View.VISIBLE);
				setGadgetClickListener(bankGadget, CardAcctType.Checking);
			}
		}

		// The spacer separates the two options, so it is removed when either gadget is GONE.
		if (cardGadget.getVisibility() == View.GONE || bankGadget.getVisibility() == View.GONE) {
			spacer.setVisibility(View.GONE);
		}


	}

	private void populateMinMaxPaymentAmounts() {
		// Prepaid here is judged from the first account only, whereas populatePaymentMethodTypes
		// checks the whole list for prepaid accounts.
		boolean prepaid = !UtilCollection.isNullOrEmpty(accounts) && UtilAccount.isAccountPrepaid(accounts.get(0));
		BigDecimal convenienceFee = configuration.getSettings().getConvenienceFee();

		// Each configured limit is lowered by the convenience fee. For example, a card minimum of
		// 5.00 with a 1.50 fee gives 3.50, and a maximum of 1000.00 gives 998.50.
		minCCPaymentAmount = (prepaid ? configuration.getSettings().getPrepaidCCPaymentMin() : configuration.getSettings().getCcPaymentMin()).subtract(convenienceFee);
		maxCCPaymentAmount = (prepaid ? configuration.getSettings().getPrepaidCCPaymentMax() : configuration.getSettings().getCcPaymentMax()).subtract(convenienceFee);
		minCheckPaymentAmount = (prepaid ? configuration.getSettings().getPrepaidCheckPaymentMin() : configuration.getSettings().getCheckPaymentMin()).subtract(convenienceFee);
		maxCheckPaymentAmount = (prepaid ? configuration.getSettings().getPrepaidCheckPaymentMax() : configuration.getSettings().getCheckPaymentMax()).subtract(convenienceFee);
	}

	private void setGadgetClickListener(View view, final CardAcctType type) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The type is stored before validation, because getPaymentAmountInvalid reads
				// typeSelected to pick which limits to show.
				typeSelected = type;
				// With no accounts the limits were never computed, so validation is skipped and
				// the selection always proceeds.
				if (accounts == null || paymentMethodTypeValidForPaymentAmount(type)) {
					trackEvent("paymentMethodTypeSelected", type.name(), 0L);
					// The amount field is requested only for non-recurring payments with no amount
					// or a zero amount. compareTo ignores scale, so 0.00 counts as zero where
					// equals would not.
					boolean showPaymentAmountField = !recurring && (paymentAmount == null || BigDecimal.ZERO.compareTo(paymentAmount) == 0);
					paymentMethodTypeSelectedListener.paymentMethodTypeSelected(type, showPaymentAmountField);
				}
			}
		});
	}

	/**
	 * Recurring payments always pass. A null amount passes too, as it is entered afterwards.
	 * Out-of-range amounts show a dialog and fail.
	 */
	boolean paymentMethodTypeValidForPaymentAmount(CardAcctType type) {
		if (this.recurring) {
			return true;
		} else if (paymentAmount == null) {
			return true;
		}
		// Card types use the card limits; every other type uses the check limits.
		BigDecimal minAmount = type.isCard() ? minCCPaymentAmount : minCheckPaymentAmount;
		BigDecimal maxAmount = type.isCard() ? maxCCPaymentAmount : maxCheckPaymentAmount;

		// Both bounds are inclusive. With min 3.50 and max 998.50, an amount of 3.50 passes, while
		// 3.49 or 998.51 fails.
		if (paymentAmount.compareTo(minAmount) == -1 || paymentAmount.compareTo(maxAmount) == 1) {
			// With several accounts a generic invalid-method message is shown. With one account
			// the range dialog is shown, which can name the specific limits.
			if (accounts.size() > 1) {
				getActivity().showDialog(DIALOG_INVALID_PAYMENT_METHOD);
			} else {
				getActivity().showDialog(DIALOG_PAYMENT_AMOUNT_INVALID);
			}
			return false;
		}

		return true;
	}

	public AlertDialog getInvalidPaymentMethodDialog() {
		// Builds the dialog shown for DIALOG_INVALID_PAYMENT_METHOD; it has only an OK button and
		// takes no further action.
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.generic_dialog_title_error)
				.setMessage(R.string.bill_pay_dialog_invalid_payment_method_type)
				.setNeutralButton(R.string.generic_btn_ok, null)
				.create();
	}

	public AlertDialog getPaymentAmountInvalid() {
		// Requires typeSelected to be set, which only a gadget click does; calling this before a
		// click fails on the null type.
		String errorMessage = getString(R.string.bill_pay_dialog_payment_amount_must_be_between);
		BigDecimal minAmount = typeSelected.isCard() ? minCCPaymentAmount : minCheckPaymentAmount;
		BigDecimal maxAmount = typeSelected.isCard() ? maxCCPaymentAmount : maxCheckPaymentAmount;

		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.generic_dialog_title_error)
				.setMessage(UtilString.replaceTokensInText(errorMessage,
						UtilCurrency.formatCurrency(minAmount), UtilCurrency.formatCurrency(maxAmount))
						+ " " + getString(R.string.bill_pay_dialog_go_back_change_payment_amount))
				.setNegativeButton(R.string.generic_btn_no, null)
				.setPositiveButton(R.string.generic_btn_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// Yes closes the whole activity so the user can return to the screen where
						// the amount was entered; No just dismisses the dialog.
						getActivity().finish();
					}
				})
				.create();
	}

	/**
	 * Callback implemented by the host activity. The flag tells it whether to still ask for a
	 * payment amount.
	 */
	public interface PaymentMethodTypeSelectedListener {
		void paymentMethodTypeSelected(CardAcctType type, boolean showPaymentAmountField);
	}
}
