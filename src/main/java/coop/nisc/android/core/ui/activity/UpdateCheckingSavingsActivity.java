package coop.nisc.android.core.ui.activity;

/**
 * A stored bank payment method; it works as the card screen does.
 */
public class UpdateCheckingSavingsActivity extends UpdateCreditDebitActivity {
}
