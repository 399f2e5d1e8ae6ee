package app.model;

/**
 * One day's gospel from the server. Of the seven fields passed in, the home screen uses the
 * passage reference (doan), the reading (noidung, HTML), the motto (le_song) and the audio link.
 */
public class GospelItem {
    private String reference;
    private String content;
    private String quote;
    private String audioUrl;

    public GospelItem(String excerpt, String reference, String content, String reflection, String quote, String saints, String audioUrl) {
        this.reference = reference;
        this.content = content;
        this.quote = quote;
        this.audioUrl = audioUrl;
    }

    public String getReference() {
        return reference;
    }

    public String getContent() {
        return content;
    }

    public String getQuote() {
        return quote;
    }

    public String getAudioUrl() {
        return audioUrl;
    }
}
