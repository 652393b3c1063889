package fenladex.wms.base;

import android.speech.tts.TextToSpeech;

import fenladex.wms.global.WmsApplication;

/** The voice assistant: speaks prompts aloud with Android's TextToSpeech. */
public abstract class AIBase {

    private static TextToSpeech textToSpeech;
    private static boolean ready;
    private static String pending;

    /** Speaks the text, replacing what is being spoken; before the engine is up the last text waits. */
    public static void speak(String text) {
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(WmsApplication.instance, status -> {
                ready = status == TextToSpeech.SUCCESS;
                if (ready && pending != null) {
                    textToSpeech.speak(pending, TextToSpeech.QUEUE_FLUSH, null, "ai");
                    pending = null;
                }
            });
        }
        if (ready) {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "ai");
        } else {
            pending = text;
        }
    }
}
