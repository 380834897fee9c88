/*
 * Holds string constants used as tags for fragments and dialogs, grouped in a companion object so
 * Kotlin code reads them as FragmentTags.NAME.
 */
package coop.nisc.android.core.util

class FragmentTags {
    /**
     * These are plain vals rather than const, so Java callers reach them through Companion getters
     * such as FragmentTags.Companion.getLOGIN().
     */
    companion object {
        /**
         * Tags match only as exact strings, so code that adds a fragment and code that looks it up
         * should both use the same constant rather than a retyped literal.
         */
        val ADD_TWO_FACTOR = "addTwoFactor"
        val DELETE_TWO_FACTOR = "deleteTwoFactor"
        val LOGIN = "login"
        val FINGER_PRINT_AUTHENTICATION_DIALOG = "fingerprintAuthenticationDialog"
        val BIOMETRIC_AUTHENTICATION_DIALOG = "biometricAuthenticationDialog"
        val DOCUMENT_DOWNLOAD_DIALOG = "documentDownloadDialog"
        val ACCUMULATED_DATE_PICKER = "accumulatedDtaePicker"
        val DAILY_DATE_PICKER = "dailyDatePicker"
        val HOURLY_DATE_PICKER = "hourlyDatePicker"
        val MONTHLY_DATE_PICKER = "monthlyDatePicker"
        val SELECT_ACCOUNT_FOR_METER_DESCRIPTIONS_FRAGMENT = "SelectAccountForMeterDescriptionsFragment"
        val EFFECTIVE_DATE_TAG = "effectiveDate"
        val SEASONAL_START_TAG = "seasonalStart"
        val SEASONAL_END_TAG = "seasonalEnd"


        val BILL_PDF_DOWNLOAD = "billPdfDownloadDialog"
        val BILL_HISTORY_ADJUSTMENT = "billHistoryAdjustmentsDialog"
        val NO_APPLICATIONS = "noApplications"
        val TO_TIME_PICKER = "toTimePicker"
        val FROM_TIME_PICKER = "fromTimePicker"
        /**
         * The WIFI_ entries share a prefix only in their names; each string value differs.
         */
        val WIFI_SETTINGS = "wifiSettings"
        val WIFI_SAVE_SETTINGS = "wifiSaveSettings"
        val WIFI_SETTINGS_BACK_PRESSED = "wifiSettingsBackPressed"
        val WIFI_MANAGE_DEVICE_HOME = "wifiManageDeviceHome"
        val SELECT_ACCOUNT_FOR_TROUBLE_REPORT = "selectAccountForTroubleReport"
        val WIFI_CPE_SELECT = "wifiCpeSelect"
        val CHANGE_EMAIL = "changeEmail"
        val ENTER_METER_READING = "enterMeterReading"
        val MANAGE_CONTACTS = "manageContacts"
        val PAYMENT_DETAILS = "paymentDetails"
        val SEND_CONTACT_CONFIRMATION = "sendContactConfirmation"
    }
}
