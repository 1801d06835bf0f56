// Stand-in for the mikepenz Entypo typeface for Iconics 3.2.5 (not available): a PlaceholderTypeface
// whose font, assets/fonts/entypo-placeholder.ttf, is a copy of DejaVu Sans, and whose icons are
// plain DejaVu Sans characters standing for their meaning. Only the icons the app uses exist.
package com.mikepenz.entypo_typeface_library;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;
import com.mikepenz.ionicons_typeface_library.PlaceholderTypeface;

public class Entypo extends PlaceholderTypeface {

    public Entypo() {
        super("ent", "Entypo", Icon.values());
    }

    public enum Icon implements IIcon {
        ent_chevron_thin_left('<'), // <
        ent_chevron_thin_right('>'), // >
        ent_mobile('\u25af'), // ▯
        ent_star('\u2605'); // ★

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
                typeface = new Entypo();
            }
            return typeface;
        }
    }
}
