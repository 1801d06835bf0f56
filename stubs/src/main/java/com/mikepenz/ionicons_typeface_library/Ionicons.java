// Stand-in for the mikepenz Ionicons typeface for Iconics 3.2.5 (not available): a PlaceholderTypeface
// whose font, assets/fonts/ionicons-placeholder.ttf, is a copy of DejaVu Sans, and whose icons are
// plain DejaVu Sans characters standing for their meaning. Only the icons the app uses exist.
package com.mikepenz.ionicons_typeface_library;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

public class Ionicons extends PlaceholderTypeface {

    public Ionicons() {
        super("ion", "Ionicons", Icon.values());
    }

    public enum Icon implements IIcon {
        ion_android_add('+'), // +
        ion_android_close('\u00d7'), // ×
        ion_close_circled('\u2297'), // ⊗
        ion_image('\u25a3'), // ▣
        ion_ios_book_outline('\u00b6'), // ¶
        ion_ios_copy_outline('\u2750'), // ❐
        ion_ios_download_outline('\u21e9'), // ⇩
        ion_ios_glasses_outline('\u221e'), // ∞
        ion_ios_musical_notes('\u266b'), // ♫
        ion_ios_refresh_empty('\u21bb'), // ↻
        ion_ios_search('\u26b2'), // ⚲
        ion_ios_settings('\u2699'), // ⚙
        ion_ios_upload_outline('\u21e7'), // ⇧
        ion_ios_videocam('\u25b6'); // ▶

        char character;

        Icon(char character) {
            this.character = character;
        }

        public String getFormattedName() {
            return "{" + name() + "}";
        }

        public char getCharacter() {
            return character;
        }

        public String getName() {
            return name();
        }

        // One shared instance serves every icon.
        private static ITypeface typeface;

        public ITypeface getTypeface() {
            if (typeface == null) {
                typeface = new Ionicons();
            }
            return typeface;
        }
    }
}
