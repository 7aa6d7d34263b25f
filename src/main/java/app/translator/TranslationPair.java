package app.translator;

/**
 * Links a source entry and its translation under a position index.
 */
public class TranslationPair {

    public int index;
    public TranslationEntry from;
    public TranslationEntry to;

    public TranslationPair(int index, TranslationEntry entry1, TranslationEntry entry2) {
        this.index = index;
        this.from = entry1;
        this.to = entry2;
    }
}
