/*
 * Carries the settings that decide whether and how terms and conditions are shown: an enabled
 * flag, a type, major and minor version numbers, a title, HTML text and instructions. It passes
 * between Android components as a Parcelable. The nullable boxed fields go through EnhancedParcel
 * and the rest through the plain Parcel, in a fixed order. getFormattedTermsAndConditionsText
 * turns the stored HTML into a Spanned, and shouldDisplayTerms builds on that result to decide
 * whether there is anything to show.
 */
package coop.nisc.android.core.pojo.terms;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;

import coop.nisc.android.core.util.EnhancedParcel;
import coop.nisc.android.core.util.UtilString;

/**
 * The data class holding terms and conditions settings.
 */
public final class TermsAndConditionsSettings implements Parcelable {
    public static final Creator<TermsAndConditionsSettings> CREATOR = new Creator<TermsAndConditionsSettings>() {
        @Override
        public TermsAndConditionsSettings createFromParcel(Parcel in) {
            return new TermsAndConditionsSettings(in);
        }

        @Override
        public TermsAndConditionsSettings[] newArray(int size) {
            return new TermsAndConditionsSettings[size];
        }
    };

    /**
     * Boxed, so it may be null; shouldDisplayTerms treats null the same as false.
     */
    private Boolean enabled;
    private TermsAndConditionsTypes termsType;
    private Long majorVersion;
    private Long minorVersion;
    private String title;
    private String termsAndConditionsText;
    private String termsAndConditionsInstructions;

    public TermsAndConditionsSettings() {
    }

    /**
     * Used by CREATOR; reads a nullable Boolean, the type as a nested Parcelable, two nullable
     * Longs and then three Strings, matching the order writeToParcel writes them.
     */
    TermsAndConditionsSettings(Parcel in) {
        EnhancedParcel enhancedParcel = new EnhancedParcel(in);
        enabled = enhancedParcel.readNullableBoolean();
        // The class loader of TermsAndConditionsTypes lets the parcel find that class when
        // unmarshalling the nested Parcelable.
        termsType = in.readParcelable(TermsAndConditionsTypes.class.getClassLoader());
        majorVersion = enhancedParcel.readNullableLong();
        minorVersion = enhancedParcel.readNullableLong();
        title = in.readString();
        termsAndConditionsText = in.readString();
        termsAndConditionsInstructions = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any reordering here must be mirrored in the parcel constructor, since the values are
        // read back purely by position.
        EnhancedParcel enhancedParcel = new EnhancedParcel(dest);
        enhancedParcel.writeNullableBoolean(enabled);
        dest.writeParcelable(termsType, flags);
        enhancedParcel.writeNullableLong(majorVersion);
        enhancedParcel.writeNullableLong(minorVersion);
        dest.writeString(title);
        dest.writeString(termsAndConditionsText);
        dest.writeString(termsAndConditionsInstructions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public TermsAndConditionsTypes getTermsType() {
        return termsType;
    }

    public void setTermsType(TermsAndConditionsTypes termsType) {
        this.termsType = termsType;
    }

    public Long getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(Long majorVersion) {
        this.majorVersion = majorVersion;
    }

    public Long getMinorVersion() {
        return minorVersion;
    }

    public void setMinorVersion(Long minorVersion) {
        this.minorVersion = minorVersion;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTermsAndConditionsText() {
        return termsAndConditionsText;
    }

    public Spanned getFormattedTermsAndConditionsText() {
        // A text not supplied renders as empty.
        String text = termsAndConditionsText == null ? "" : termsAndConditionsText;
        // FROM_HTML_MODE_COMPACT exists only from API 24 (N); older releases fall back to the
        // one-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
        } else {
            //noinspection deprecation
            return Html.fromHtml(text);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public boolean shouldDisplayTerms() {
        // A null or false enabled flag hides the terms. Otherwise the check runs on the rendered
        // text rather than the raw HTML, so a null text renders as empty and also hides them, as
        // does any text that is empty after UtilString.thoroughTrim.
        return Boolean.TRUE.equals(getEnabled()) &&
                !UtilString.thoroughTrim(getFormattedTermsAndConditionsText().toString()).isEmpty();
    }

    public void setTermsAndConditionsText(String termsAndConditionsText) {
        this.termsAndConditionsText = termsAndConditionsText;
    }

    public String getTermsAndConditionsInstructions() {
        return termsAndConditionsInstructions;
    }

    public void setTermsAndConditionsInstructions(String termsAndConditionsInstructions) {
        this.termsAndConditionsInstructions = termsAndConditionsInstructions;
    }
}
