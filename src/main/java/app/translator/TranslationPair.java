package app.translator;

/**
 * Links a source entry and its translation under their stored row id.
 */
public class TranslationPair {

    public int id;
    public TranslationEntry from;
    public TranslationEntry to;

    public TranslationPair(int id, TranslationEntry from, TranslationEntry to) {
        this.id = id;
        this.from = from;
        this.to = to;
    }
}
