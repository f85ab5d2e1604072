/*
 * Shows a full-screen translucent dialog with a title, one text field and two buttons, and returns
 * the typed text to the Unity side through UnityPlayer.UnitySendMessage, addressed to object
 * SgsSdkManager and method UnityEditBoxDialogBack. The constructor only stores the caller's
 * settings. onCreate builds the views and maps the input mode, input flag and return type codes to
 * Android input types and IME options. After 200 ms it focuses the field and raises the soft
 * keyboard. OK, cancel, a tap on the backdrop, an editor action and the back key all send the
 * current text, hide the keyboard and dismiss; closeEditBox only hides and dismisses, sending
 * nothing.
 */
package com.unity3d.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

public class UnityEditBoxDialog extends Dialog implements View.OnClickListener
{

    // edit box input mode
    private final int kEditBoxInputModeAny = 0;
    private final int kEditBoxInputModeEmailAddr = 1;
    private final int kEditBoxInputModeNumeric = 2;
    private final int kEditBoxInputModePhoneNumber = 3;
    private final int kEditBoxInputModeUrl = 4;
    private final int kEditBoxInputModeDecimal = 5;
    private final int kEditBoxInputModeSingleLine = 6;

    // edit box input flag
    private final int kEditBoxInputFlagPassword = 0;
    /**
     * onCreate compares these flag codes against mInputFlag in a switch rather than combining
     * them, so a caller can request only one flag at a time.
     */
    private final int kEditBoxInputFlagSensitive = 1;
    private final int kEditBoxInputFlagInitialCapsWord = 2;
    private final int kEditBoxInputFlagInitialCapsSentence = 3;
    private final int kEditBoxInputFlagInitialCapsAllCharacters = 4;

    // keyboard return type
    private final int kKeyboardReturnTypeDefault = 0;
    /**
     * Return type codes map to IME actions, and any code outside 0 to 4 falls back to
     * IME_ACTION_NONE, the same as 0.
     */
    private final int kKeyboardReturnTypeDone = 1;
    private final int kKeyboardReturnTypeSend = 2;
    private final int kKeyboardReturnTypeSearch = 3;
    private final int kKeyboardReturnTypeGo = 4;

    /**
     * These hold the caller's settings, unchanged after construction, and onCreate reads them when
     * the dialog is first created.
     */
    private final String mTitle;
    private final String mMessage;
    private final int mInputMode;
    private final int mInputFlag;
    private final int mReturnType;
    /**
     * A value of zero or less leaves the field without a length limit.
     */
    private final int mMaxLength;

    private EditText mInputEditText;
    /**
     * onCreate builds these input-type masks, and the mode mask and flag mask are ORed together
     * before being applied to the field.
     */
    private int mInputModeContraints;
    private int mInputFlagConstraints;
    /**
     * This defaults to false; when it is true, onCreate adds the multi-line flag to the mode mask.
     */
    private boolean mIsMultiline;
    private Button mOkButton;
    private Button mCancelButton;
    private TextView mTextViewTitle;

    public UnityEditBoxDialog(Context context, String title, String message, int inputMode, int inputFlag, int returnType, int maxLength)
    {
        // The translucent full-screen theme without a title bar lets the half-transparent window
        // background set in onCreate cover the whole screen.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mTitle = title;
        mMessage = message;
        mInputMode = inputMode;
        mInputFlag = inputFlag;
        mReturnType = returnType;
        mMaxLength = maxLength;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // set background
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0x80000000));

        // LinearLayout as content view
        LinearLayout rootLayout = new LinearLayout(getContext());
        // The root layout fills the window and uses this dialog as its click listener, so a tap on
        // the dimmed area outside the field and buttons submits the text (see onClick). The window
        // background is ARGB 0x80000000, which is black at alpha 128 of 255.
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setOnClickListener(this);
        LayoutParams rootLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // title
        mTextViewTitle = new TextView(getContext());
        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins are given in dips and converted with the screen density, so 10 dips become 20 px
        // at density 2.0.
        titleLayoutParams.leftMargin = titleLayoutParams.rightMargin = convertDipsToPixels(10);
        mTextViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        rootLayout.addView(mTextViewTitle, titleLayoutParams);

        // EditBox and buttons
        LinearLayout editBoxLayout = new LinearLayout(getContext());
        editBoxLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams editBoxLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootLayout.addView(editBoxLayout, editBoxLayoutParams);

        mInputEditText = new EditText(getContext());
        LayoutParams editLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        editLayoutParams.leftMargin = convertDipsToPixels(10);
        editLayoutParams.topMargin = convertDipsToPixels(2);
        // Weight 1 lets the field take all horizontal space left after the two buttons, which keep
        // their natural width.
        editLayoutParams.weight = 1.0f;
        editBoxLayout.addView(mInputEditText, editLayoutParams);

        mOkButton = new Button(getContext());
        mOkButton.setText("  确定  ");
        LayoutParams okBtnLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        editBoxLayout.addView(mOkButton, okBtnLayoutParams);
        mOkButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown while sending, hiding the keyboard or dismissing is caught
                // and dropped. If UnitySendMessage throws, closeKeyboard and dismiss are skipped
                // and the dialog stays open.
                try {
					UnityPlayer.UnitySendMessage("SgsSdkManager",  "UnityEditBoxDialogBack", mInputEditText.getText().toString());
					closeKeyboard();
					dismiss();
				}
				catch (Exception e) {
				}
            }
        });

        mCancelButton = new Button(getContext());
        mCancelButton.setText("  取消  ");
        LayoutParams cancelBtnLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        editBoxLayout.addView(mCancelButton, cancelBtnLayoutParams);
        mCancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// Cancel sends the current text exactly as OK does, so the receiver cannot tell
				// the two apart from this message.
				UnityPlayer.UnitySendMessage("SgsSdkManager",  "UnityEditBoxDialogBack", mInputEditText.getText().toString());
				closeKeyboard();
				dismiss();
            }
        });

        // Show Dialog
        this.setContentView(rootLayout, rootLayoutParams);
        // FLAG_FULLSCREEN hides the status bar while the dialog window is showing.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // init texts
        mTextViewTitle.setText(mTitle);
        mInputEditText.setText(mMessage);

        int imeOptions = mInputEditText.getImeOptions();
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from replacing the layout with its own
        // full-screen editor in landscape, so the title and buttons stay visible.
        mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        // handle return type
        imeOptions = mInputEditText.getImeOptions();

        // init input mode
        switch (mInputMode)
        {
            // For example, code 0 gives multi-line text, 6 gives plain single-line text and 2
            // gives signed integers. An unknown code leaves the mask at 0.
            case kEditBoxInputModeAny:
                mInputModeContraints =  InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
                break;
            case kEditBoxInputModeEmailAddr:
                mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            case kEditBoxInputModeNumeric:
                mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
                break;
            case kEditBoxInputModePhoneNumber:
                mInputModeContraints = InputType.TYPE_CLASS_PHONE;
                break;
            case kEditBoxInputModeUrl:
                mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                break;
            case kEditBoxInputModeDecimal:
                // Decimal combines the number class with both the decimal-point flag and the sign
                // flag.
                mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
                break;
            case kEditBoxInputModeSingleLine:
                mInputModeContraints = InputType.TYPE_CLASS_TEXT;
                break;
        }

        // init multilines
        if (mIsMultiline) {
            mInputModeContraints |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        // At this point mInputFlagConstraints is still 0, so only the mode bits are applied here.
        // The second setInputType below applies the combined value.
        mInputEditText.setInputType(mInputModeContraints | mInputFlagConstraints);

        // init inputFlag
        switch (mInputFlag) {
            // Each flag adds bits on top of the mode mask. For example, mode 0 with flag 1 yields
            // TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_MULTI_LINE | TYPE_TEXT_FLAG_NO_SUGGESTIONS, and an
            // unknown flag adds nothing.
            case kEditBoxInputFlagPassword:
                mInputFlagConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case kEditBoxInputFlagSensitive:
                mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                break;
            case kEditBoxInputFlagInitialCapsWord:
                mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
                break;
            case kEditBoxInputFlagInitialCapsSentence:
                mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
                break;
            case kEditBoxInputFlagInitialCapsAllCharacters:
                mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                break;
        }

        mInputEditText.setInputType(mInputFlagConstraints | mInputModeContraints);

        // init returnType
        switch (mReturnType) {
            // imeOptions was reread after NO_EXTRACT_UI was added, so ORing the action in here
            // keeps that flag.
            case kKeyboardReturnTypeDefault:
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_NONE);
                break;
            case kKeyboardReturnTypeDone:
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_DONE);
                break;
            case kKeyboardReturnTypeSend:
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_SEND);
                break;
            case kKeyboardReturnTypeSearch:
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_SEARCH);
                break;
            case kKeyboardReturnTypeGo:
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_GO);
                break;
            default:
                mInputEditText.setImeOptions(imeOptions | EditorInfo.IME_ACTION_NONE);
                break;
        }

        if (mMaxLength > 0) {
            // The filter is installed after setText(mMessage), so it limits later edits to
            // mMaxLength characters but does not trim a longer preset message. setFilters also
            // replaces any filters the field already had.
            mInputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});

        }

        // The no-argument Handler posts to the looper of the thread running onCreate. After 200
        // ms, the field takes focus, the cursor moves past the last character and the keyboard is
        // requested.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mInputEditText.requestFocus();
                mInputEditText.setSelection(mInputEditText.length());
                openKeyboard();
            }
        }, 200);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.CUPCAKE)
        {
            mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Any real IME action, such as Done, Send or Go, submits at once. IME_NULL,
                    // which comes from the Enter key, submits only on its key-down event, so the
                    // matching key-up does not send a second time.
                    if ((actionId != EditorInfo.IME_NULL)
                            || (actionId == EditorInfo.IME_NULL && event != null && event.getAction() == KeyEvent.ACTION_DOWN))
                    {
                        UnityPlayer.UnitySendMessage("SgsSdkManager", "UnityEditBoxDialogBack", mInputEditText.getText().toString());
                        closeKeyboard();
                        dismiss();
                        return true;
                    }
                    // Returning false lets events that did not submit go on to the view's default
                    // handling.
                    return false;
                }
            });
        }
    }
    private int convertDipsToPixels(float dips)
    {
        // For example, density 1.5 and 2 dips give round(3.0) = 3 px.
        return Math.round(getContext().getResources().getDisplayMetrics().density * dips);
    }

    /**
     * This lets the host close the dialog without sending the text back to Unity.
     */
    public void closeEditBox() {
        closeKeyboard();
        dismiss();
    }

    private void openKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests the keyboard with no implicit or forced hint. The field needs focus for
        // this, which the delayed runnable gives it first.
        imm.showSoftInput(mInputEditText, 0);
    }

    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field's window token makes this act on this dialog's window.
        imm.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
    }
    /**
     * Only the root layout registers this listener; the buttons use their own anonymous listeners.
     */
    @Override
    public void onClick(View v) {
        UnityPlayer.UnitySendMessage("SgsSdkManager",  "UnityEditBoxDialogBack", mInputEditText.getText().toString());
        closeKeyboard();
        dismiss();
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is matched by code alone, so either its down event or its up event submits,
        // hides the keyboard and dismisses. Returning true stops the dialog's own back handling
        // from cancelling it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            UnityPlayer.UnitySendMessage("SgsSdkManager",  "UnityEditBoxDialogBack", mInputEditText.getText().toString());
            closeKeyboard();
            dismiss();
            return true;
        }
        // Every other key goes through the normal dialog dispatch.
        return super.dispatchKeyEvent(event);
    }
}
