/*
 * Hosts its own EditText inside a TextInputLayout, both created under a context themed with
 * PrimaryColorWhenFocused. Each constructor builds the EditText and then calls setup, which
 * attaches it as a child. The other methods forward to that EditText, while an internal watcher
 * hides any error on each edit and trims text that grows past maxLength.
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.widget.EditText

import com.google.android.material.textfield.TextInputLayout

import coop.nisc.android.core.R
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.util.UtilPrimaryColors

@Mockable
open class FloatingEditText : TextInputLayout {

    /**
     * Limit enforced by the internal watcher; -1, the default, turns trimming off, and 0 would
     * reduce every edit to empty text.
     */
    var maxLength : Int = -1
    private var mEditText : EditText
    private val coopDetail : CoopDetail? = SmartHubToothpick.getInjector().getInstance(ConfigurationManager::class.java).coopDetail
    /**
     * Initialized after the superclass constructor returns, so getContext() here already yields
     * the themed wrapper passed to super.
     */
    private val newContext = ContextThemeWrapper(getContext(), R.style.PrimaryColorWhenFocused)

    constructor(context : Context) : super(ContextThemeWrapper(context, R.style.PrimaryColorWhenFocused)) {
        mEditText = EditText( newContext )
        setup()
    }

    constructor(context: Context, attributeSet : AttributeSet) : super(ContextThemeWrapper(context, R.style.PrimaryColorWhenFocused), attributeSet){
        mEditText = EditText(newContext, attributeSet )

        setup()
    }

    /**
     * Must run after mEditText is assigned, since every step uses it; addView comes last so the
     * field is fully configured when attached.
     */
    private fun setup(){
        mEditText.hint = ""

        addTextChangedListener()

        setErrorTextAppearance( R.style.ErrorAppearance )

        setPrimaryColor()

        addView( mEditText )
    }

    override fun getEditText(): EditText {
        return mEditText
    }

    val text: String
        get() = mEditText.text.toString()

    fun setText(text: String?) {
        if( text != null )
            mEditText.setText( text )
    }

    fun setInputType(type: Int) {
        mEditText.inputType = type
    }

    /**
     * Replaces any existing filters with a single length filter that blocks input past length,
     * separate from the trimming driven by maxLength.
     */
    fun setFilters(length : Int) {
        mEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(length))
    }

    fun setSingleLine(singleLine: Boolean) {
        mEditText.setSingleLine(singleLine)
    }

    private fun setPrimaryColor() {
        UtilPrimaryColors.setTextInputLayoutPrimaryColor(context, this)
        // 10dp top and 5dp bottom are converted to pixels and truncated, e.g. at density 2.0 they
        // become 20px and 10px; horizontal padding is set to zero.
        val top :Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources?.displayMetrics)
            .toInt()
        val bottom : Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, resources?.displayMetrics)
            .toInt()
        mEditText.setPadding(0, top, 0, bottom)
    }

    private fun addTextChangedListener(){
        mEditText.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(charSeq: CharSequence, start: Int, before: Int, count: Int) {

                setErrorEnabled(false)

                // Trim the text back to maxLength when a limit is set
                if( maxLength > -1 && charSeq.length > maxLength ){
                    // Example: with maxLength 5, pasting "abcdefg" sets "abcde"; that setText
                    // fires this callback again with length 5, which fails the check and stops the
                    // recursion.
                    mEditText.setText(charSeq.subSequence(0, maxLength).toString())

                    // Puts the cursor at the end of the trimmed text; an out-of-range index is
                    // swallowed.
                    try { mEditText.setSelection(maxLength) }
                    catch( e:IndexOutOfBoundsException ) {}
                }
            }

            override fun beforeTextChanged(charSeq: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(editable: Editable) {}
        })
    }

    /**
     * The caller's watcher is added after the internal one, which stays registered.
     */
    fun addTextChangedListener( listener : TextWatcher ) {
        mEditText.addTextChangedListener( listener )
    }

    fun setHint(hint: Int) {
        context?.let {
            super.setHint(it.getString(hint))
        }
    }

    fun setTextBackground(background: Drawable){
        mEditText.background = background
    }
}
