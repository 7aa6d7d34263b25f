/*
 * Fetches speech audio for a text from the Google Translate text-to-speech endpoint on its own
 * thread and hands the bytes to an AudioPlayer. run builds a GET URL from the trimmed,
 * UTF-8-encoded text and the language code, sends the request, and plays the body only on status
 * 200. Other statuses are ignored and I/O errors are printed.
 */
package app.translator;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * download TTS mp3 file from google translate site
 */
public class TranslateDownloader extends Thread {

    public final AudioPlayer player;
    public final String text;
    public final String lang;

    /**
     * All fields are final and set once, so the thread works with exactly the values it was
     * created with.
     */
    public TranslateDownloader(AudioPlayer player, String text, String lang)
    {
        this.player = player;
        this.text = text;
        this.lang = lang;
    }

    @Override
    public void run() {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        try {

            // Only the text is URL-encoded; lang is inserted as given, e.g. "sk".
            String url = "https://translate.google.com/translate_tts?q=" +
                    URLEncoder.encode(text.trim(), "utf-8") +
                    "&tl=" +
                    lang +
                    "&total=1&idx=0&textlen=13&tk=283800&client=tw-ob";

            HttpGet httpget = new HttpGet(url);
            httpget.setHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.0; .NET CLR 1.1.4322; .NET CLR 2.0.50215;)");

            HttpResponse response = httpclient.execute(httpget);

            if (response.getStatusLine().getStatusCode() == 200)
            {
                // The whole body is read into memory first; when the downloader runs as a thread,
                // playAudio and its synchronous prepare also run on that thread.
                byte[] data = EntityUtils.toByteArray(response.getEntity());
                player.playAudio(data);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // Closes the connection whatever the status or failure, so no reply is left unread.
            httpclient.getConnectionManager().shutdown();
        }
    }
}
