/*
 * Holds the registration and password rules that Gson fills from JSON, by field name or by the
 * @SerializedName keys, and carries them between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor reached through CREATOR must handle all sixteen fields in one
 * identical sequence. Nullable Integers and booleans go through EnhancedParcel, while Strings and
 * ints go straight to the Parcel. Getters and setters only read and assign fields and apply no
 * checks, for example none comparing the minimum and maximum password lengths.
 */
package coop.nisc.android.core.pojo.utility;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import coop.nisc.android.core.util.EnhancedParcel;

public class RegistrationParameters implements Parcelable {

    private boolean ssnRequired;
    private boolean registerDoNotAllow;

    /**
     * The JSON key is securityQuestionsListBox, so renaming this field does not change what Gson
     * reads. The value is kept as one String and is not split into a list here.
     */
    @SerializedName("securityQuestionsListBox")
    private String securityQuestions;

    /**
     * Integer rather than int, so a count missing from the JSON stays null instead of reading as
     * 0; the same holds for the other Integer fields below.
     */
    private Integer numberOfSecurityQuestionsRequired;

    @SerializedName("lostCredentialsSecurityQuestionsListBox")
    private String lostCredentialsSecurityQuestions;

    private Integer lostCredentialsNumberOfSecurityQuestionsRequired;

    /**
     * Filled from the hintQuestionsToPrompt key, not from the field name.
     */
    @SerializedName("hintQuestionsToPrompt")
    private Integer numberOfHintQuestionsToPrompt;

    private String registrationNotAllowedMessage;
    /**
     * These int limits stay 0 when the JSON leaves them out, and callers cannot tell that apart
     * from an explicit 0.
     */
    private int minimumPasswordLength;
    private int maximumPasswordLength;
    private int minimumPasswordNumericCharacters;
    private int minimumPasswordSpecialCharacters;
    private int minimumPasswordUppercaseCharacters;

    private String cpniPasswordLabel;

    private Integer failedLoginLockoutLimit;

    private boolean requireAccountNumberOnPasswordReset;

    /**
     * Android calls this creator to rebuild instances; createFromParcel hands off to the
     * package-private Parcel constructor, which keeps the read order next to the field list.
     */
    public static final Parcelable.Creator<RegistrationParameters> CREATOR = new Parcelable.Creator<RegistrationParameters>() {
        @Override
        public RegistrationParameters createFromParcel(Parcel in) {
            return new RegistrationParameters(in);
        }

        @Override
        public RegistrationParameters[] newArray(int size) {
            return new RegistrationParameters[size];
        }
    };

    /**
     * Leaves every field at its Java default of false, null or 0.
     */
    public RegistrationParameters() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reads through
     * enhancedParcel and through in follow one shared sequence, so moving a single read shifts
     * every later value. For example, reading maximumPasswordLength before minimumPasswordLength
     * would silently swap the two limits, because both are plain ints.
     */
    RegistrationParameters(Parcel in) {
        // Only the nullable Integers and the booleans are read through this wrapper; Strings and
        // ints use the Parcel calls directly.
        EnhancedParcel enhancedParcel = new EnhancedParcel(in);
        this.ssnRequired = enhancedParcel.readBoolean();
        this.registerDoNotAllow = enhancedParcel.readBoolean();
        this.securityQuestions = in.readString();
        this.numberOfSecurityQuestionsRequired = enhancedParcel.readNullableInteger();
        this.lostCredentialsSecurityQuestions = in.readString();
        this.lostCredentialsNumberOfSecurityQuestionsRequired = enhancedParcel.readNullableInteger();
        this.numberOfHintQuestionsToPrompt = enhancedParcel.readNullableInteger();
        this.registrationNotAllowedMessage = in.readString();
        this.minimumPasswordLength = in.readInt();
        this.maximumPasswordLength = in.readInt();
        this.minimumPasswordNumericCharacters = in.readInt();
        this.minimumPasswordSpecialCharacters = in.readInt();
        this.minimumPasswordUppercaseCharacters = in.readInt();
        this.cpniPasswordLabel = in.readString();
        this.failedLoginLockoutLimit = enhancedParcel.readNullableInteger();
        // This is the last value read, matching the last write, so a new field must be added at
        // the same point in both methods.
        this.requireAccountNumberOnPasswordReset = enhancedParcel.readBoolean();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order the Parcel constructor reads; the flags argument is not used.
        EnhancedParcel enhancedParcel = new EnhancedParcel(dest);
        enhancedParcel.writeBoolean(this.ssnRequired);
        enhancedParcel.writeBoolean(this.registerDoNotAllow);
        dest.writeString(this.securityQuestions);
        enhancedParcel.writeNullableInteger(this.numberOfSecurityQuestionsRequired);
        dest.writeString(this.lostCredentialsSecurityQuestions);
        enhancedParcel.writeNullableInteger(this.lostCredentialsNumberOfSecurityQuestionsRequired);
        enhancedParcel.writeNullableInteger(numberOfHintQuestionsToPrompt);
        dest.writeString(this.registrationNotAllowedMessage);
        dest.writeInt(this.minimumPasswordLength);
        dest.writeInt(this.maximumPasswordLength);
        dest.writeInt(this.minimumPasswordNumericCharacters);
        dest.writeInt(this.minimumPasswordSpecialCharacters);
        dest.writeInt(this.minimumPasswordUppercaseCharacters);
        dest.writeString(this.cpniPasswordLabel);
        enhancedParcel.writeNullableInteger(this.failedLoginLockoutLimit);
        enhancedParcel.writeBoolean(this.requireAccountNumberOnPasswordReset);
    }

    public boolean isSsnRequired() {
        return ssnRequired;
    }

    public void setSsnRequired(boolean ssnRequired) {
        this.ssnRequired = ssnRequired;
    }

    public boolean isRegisterDoNotAllow() {
        return registerDoNotAllow;
    }

    public void setRegisterDoNotAllow(boolean registerDoNotAllow) {
        this.registerDoNotAllow = registerDoNotAllow;
    }

    public String getSecurityQuestions() {
        return securityQuestions;
    }

    public void setSecurityQuestions(String securityQuestions) {
        this.securityQuestions = securityQuestions;
    }

    public Integer getNumberOfSecurityQuestionsRequired() {
        return numberOfSecurityQuestionsRequired;
    }

    public void setNumberOfSecurityQuestionsRequired(Integer numberOfSecurityQuestionsRequired) {
        this.numberOfSecurityQuestionsRequired = numberOfSecurityQuestionsRequired;
    }

    public String getLostCredentialsSecurityQuestions() {
        return lostCredentialsSecurityQuestions;
    }

    public void setLostCredentialsSecurityQuestions(String lostCredentialsSecurityQuestions) {
        this.lostCredentialsSecurityQuestions = lostCredentialsSecurityQuestions;
    }

    public Integer getLostCredentialsNumberOfSecurityQuestionsRequired() {
        return lostCredentialsNumberOfSecurityQuestionsRequired;
    }

    public void setLostCredentialsNumberOfSecurityQuestionsRequired(Integer lostCredentialsNumberOfSecurityQuestionsRequired) {
        this.lostCredentialsNumberOfSecurityQuestionsRequired = lostCredentialsNumberOfSecurityQuestionsRequired;
    }

    public Integer getNumberOfHintQuestionsToPrompt() {
        return numberOfHintQuestionsToPrompt;
    }

    public void setNumberOfHintQuestionsToPrompt(Integer numberOfHintQuestionsToPrompt) {
        this.numberOfHintQuestionsToPrompt = numberOfHintQuestionsToPrompt;
    }

    public String getRegistrationNotAllowedMessage() {
        return registrationNotAllowedMessage;
    }

    public void setRegistrationNotAllowedMessage(String registrationNotAllowedMessage) {
        this.registrationNotAllowedMessage = registrationNotAllowedMessage;
    }

    public int getMinimumPasswordLength() {
        return minimumPasswordLength;
    }

    public void setMinimumPasswordLength(int minimumPasswordLength) {
        this.minimumPasswordLength = minimumPasswordLength;
    }

    public int getMaximumPasswordLength() {
        return maximumPasswordLength;
    }

    public void setMaximumPasswordLength(int maximumPasswordLength) {
        this.maximumPasswordLength = maximumPasswordLength;
    }

    public int getMinimumPasswordNumericCharacters() {
        return minimumPasswordNumericCharacters;
    }

    public void setMinimumPasswordNumericCharacters(int minimumPasswordNumericCharacters) {
        this.minimumPasswordNumericCharacters = minimumPasswordNumericCharacters;
    }

    public int getMinimumPasswordSpecialCharacters() {
        return minimumPasswordSpecialCharacters;
    }

    public void setMinimumPasswordSpecialCharacters(int minimumPasswordSpecialCharacters) {
        this.minimumPasswordSpecialCharacters = minimumPasswordSpecialCharacters;
    }

    public int getMinimumPasswordUppercaseCharacters() {
        return minimumPasswordUppercaseCharacters;
    }

    public void setMinimumPasswordUppercaseCharacters(int minimumPasswordUppercaseCharacters) {
        this.minimumPasswordUppercaseCharacters = minimumPasswordUppercaseCharacters;
    }

    public String getCpniPasswordLabel() {
        return cpniPasswordLabel;
    }

    public void setCpniPasswordLabel(String cpniPasswordLabel) {
        this.cpniPasswordLabel = cpniPasswordLabel;
    }

    public Integer getFailedLoginLockoutLimit() {
        return failedLoginLockoutLimit;
    }

    public void setFailedLoginLockoutLimit(Integer failedLoginLockoutLimit) {
        this.failedLoginLockoutLimit = failedLoginLockoutLimit;
    }

    /**
     * Returns the stored flag; unlike the other boolean getters, its name has no is prefix.
     */
    public boolean requireAccountNumberOnPasswordReset() {
        return this.requireAccountNumberOnPasswordReset;
    }

    public void setRequireAccountNumberOnPasswordReset(boolean requireAccountNumberOnPasswordReset) {
        this.requireAccountNumberOnPasswordReset = requireAccountNumberOnPasswordReset;
    }
}
