package app.translator;

/**
 * One text with its translation.
 */
public class TranslationEntry {

    public String text;
    public String translation;

    public TranslationEntry(String original, String translation) {
        this.text = original;
        this.translation = translation;
    }
}
