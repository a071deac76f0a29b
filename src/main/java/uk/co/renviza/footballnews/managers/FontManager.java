/*
 * Holds three shared typefaces that are created elsewhere and handed in through chained setters,
 * so views can read them from one instance. Each getter returns null until its setter has run.
 */
package uk.co.renviza.footballnews.managers;

import android.graphics.Typeface;

public class FontManager {
    /**
     * Created eagerly when the class loads, so getInstance returns this same object.
     */
    private static FontManager fontManager = new FontManager();

    private Typeface fjallaOne;
    private Typeface openSans;
    private Typeface roboto;

    private FontManager() {

    }

    public static FontManager getInstance() {
        if (fontManager == null) {
            fontManager = new FontManager();
        }

        return fontManager;
    }

    public Typeface getFjallaOne() {
        return fjallaOne;
    }

    public FontManager setFjallaOne(Typeface fjallaOne) {
        this.fjallaOne = fjallaOne;
        return this;
    }

    public Typeface getOpenSans() {
        return openSans;
    }

    public FontManager setOpenSans(Typeface openSans) {
        this.openSans = openSans;
        return this;
    }

    public Typeface getRoboto() {
        return roboto;
    }

    public FontManager setRoboto(Typeface roboto) {
        this.roboto = roboto;
        return this;
    }
}
