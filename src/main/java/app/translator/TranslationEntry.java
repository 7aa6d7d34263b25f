package app.translator;

/**
 * One text with its language code.
 */
public class TranslationEntry {

    public String text;
    public String language;

    public TranslationEntry(String text, String language) {
        this.text = text;
        this.language = language;
    }
}
