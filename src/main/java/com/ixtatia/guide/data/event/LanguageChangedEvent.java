package com.ixtatia.guide.data.event;

/**
 * The UI language changed. differentLanguageGuides is true when downloaded guides are in
 * another language than the new one.
 */
public class LanguageChangedEvent {

    private final boolean mDifferentLanguageGuides;

    public LanguageChangedEvent(boolean differentLanguageGuides) {
        mDifferentLanguageGuides = differentLanguageGuides;
    }

    public boolean hasDifferentLanguageGuides() {
        return mDifferentLanguageGuides;
    }
}
