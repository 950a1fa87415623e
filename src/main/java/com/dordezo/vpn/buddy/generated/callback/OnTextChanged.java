/*
 * Adapts a data-binding text-change callback into a call on a shared Listener, passing the fixed
 * source id first so one listener can handle many text views.
 */
package com.dordezo.vpn.buddy.generated.callback;

import androidx.databinding.adapters.TextViewBindingAdapter;

public final class OnTextChanged implements TextViewBindingAdapter.OnTextChanged{
    final Listener mListener;
    final int mSourceId;
    public OnTextChanged(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Text, start, before and count are passed through unchanged.
        mListener._internalCallbackOnTextChanged(mSourceId, text, start, before, count);
    }
    public interface Listener {
        void _internalCallbackOnTextChanged(int sourceId, CharSequence text, int start, int before, int count);
    }
}
