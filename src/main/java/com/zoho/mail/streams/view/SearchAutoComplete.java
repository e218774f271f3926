package com.zoho.mail.streams.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * The recipient field of the mail compose screens: an autocomplete box under a FlowLayout of
 * recipient chips. Each text change goes to the screen that owns it, with the chip layout, so the
 * screen can turn finished addresses into chips.
 */
public class SearchAutoComplete extends AppCompatAutoCompleteTextView {

    public interface Communicator {
        void onTextChanged(FlowLayout bindingLayout, SearchAutoComplete view, CharSequence s, int start, int before, int count);
    }

    public interface ChipInputListener {
        void onChipTextChanged(FlowLayout layout, SearchAutoComplete view, CharSequence text, int start, int before, int count);
    }

    private Communicator communicator;
    private ChipInputListener chipInputListener;
    private FlowLayout bindingLayout;

    public SearchAutoComplete(Context context) {
        super(context);
    }

    public SearchAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchAutoComplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCommunicationFragment(Communicator communicator, FlowLayout bindingLayout) {
        this.communicator = communicator;
        this.bindingLayout = bindingLayout;
    }

    public void setChipInputListener(ChipInputListener listener, FlowLayout bindingLayout) {
        this.chipInputListener = listener;
        this.bindingLayout = bindingLayout;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (communicator != null) {
            communicator.onTextChanged(bindingLayout, this, text, start, lengthBefore, lengthAfter);
        }
        if (chipInputListener != null) {
            chipInputListener.onChipTextChanged(bindingLayout, this, text, start, lengthBefore, lengthAfter);
        }
    }
}
