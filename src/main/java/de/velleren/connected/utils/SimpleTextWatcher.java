package de.velleren.connected.utils;

import android.text.TextWatcher;

/**
 * A TextWatcher with empty beforeTextChanged and onTextChanged; subclasses implement
 * afterTextChanged only.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
