// Stand-in for com.google.android.libraries.places.api.model.AutocompletePrediction (Places SDK,
// not served by any registry): one suggestion with its place id, primary text (the place name)
// and full text (name and address).
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {

    /**
     * No secondary text is kept, and getSecondaryText, which the real prediction has, is absent.
     */
    private final String placeId;
    private final String primaryText;
    private final String fullText;

    private AutocompletePrediction(String placeId, String primaryText, String fullText) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.fullText = fullText;
    }

    public String getPlaceId() {
        return placeId;
    }

    /** The style, when given, is set over the whole text. */
    public SpannableString getPrimaryText(CharacterStyle style) {
        return styled(primaryText, style);
    }

    public SpannableString getFullText(CharacterStyle style) {
        return styled(fullText, style);
    }

    private static SpannableString styled(String text, CharacterStyle style) {
        SpannableString spannable = new SpannableString(text);
        // The real class applies the style only to the parts of the text that match the query,
        // while here it covers everything.
        if (style != null) spannable.setSpan(style, 0, text.length(), 0);
        return spannable;
    }

    public static Builder builder(String placeId) {
        return new Builder(placeId);
    }

    public static final class Builder {
        private final String placeId;
        private String primaryText = "";
        private String fullText = "";

        private Builder(String placeId) {
            this.placeId = placeId;
        }

        public Builder setPrimaryText(String primaryText) {
            this.primaryText = primaryText;
            return this;
        }

        public Builder setFullText(String fullText) {
            this.fullText = fullText;
            return this;
        }

        public AutocompletePrediction build() {
            return new AutocompletePrediction(placeId, primaryText, fullText);
        }
    }
}
