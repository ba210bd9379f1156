/*
 * Builds the language choices once in the constructor, each with a label for display and a code
 * for storage; indexOf and valueAt convert between a stored code and a list position.
 */
package com.renrorix.software.dwd.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The locales the user can pick: "na" keeps the system locale (see AppHelpers.applyUserLocale),
 * the others are the app's languages, each labelled in its own language.
 */
public class OptionList {
    public static class Option {
        public final String label;
        final String value;

        Option(String label, String value) {
            this.label = label;
            this.value = value;
        }
    }

    public List<Option> items = new ArrayList<>();

    public OptionList() {
        items.add(new Option("Default", "na"));
        // Java reports Hebrew as "iw".
        for (String code : new String[]{"en", "de", "fr", "iw", "nl", "es", "pt"}) {
            Locale locale = new Locale(code);
            // Each locale's name is given in its own language, so "de" shows as "Deutsch" whatever
            // the system language is.
            items.add(new Option(locale.getDisplayLanguage(locale), code));
        }
    }

    /**
     * -1 when the code is not in the list.
     */
    public int indexOf(String code) {
        for (int i = 0; i < items.size(); i++) {
            // A null code never matches, giving -1.
            if (items.get(i).value.equals(code)) return i;
        }
        return -1;
    }

    public String valueAt(int index) {
        // Throws IndexOutOfBoundsException for a position outside 0 to items.size() - 1.
        return items.get(index).value;
    }
}
