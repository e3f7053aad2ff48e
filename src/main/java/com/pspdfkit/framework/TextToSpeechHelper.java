package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.Toast;

import com.pspdfkit.R;

/**
 * Speaks text through the platform TextToSpeech, with at most one active session held in a static
 * field.
 */
public final class TextToSpeechHelper {

    /**
     * The session holds only the application context, which is why the leak lint warning is
     * suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public static TtsSession session;

    /**
     * Stops speaking TTS text.
     */
    public static void stop() {
        // The subscription is disposed before the engine is shut down, and the field is nulled so
        // later calls do nothing.
        if (session != null) {
            if (session.speechSubscription != null) {
                session.speechSubscription.dispose(); session.speechSubscription = null;
            }
            session.tts.stop();
            session.tts.shutdown();
            session = null;
        }
    }


    public static final class TtsSession implements TextToSpeech.OnInitListener {

        private final Context appContext;
        private TextToSpeech tts;
        private io.reactivex.disposables.b speechSubscription;

        private String text;

        public TtsSession(Context context, String text) {
            appContext = context.getApplicationContext();
            // onInit arrives asynchronously after construction, and the engine is created with the
            // context that was passed in.
            tts = new TextToSpeech(context, this);
            this.text = text;
        }

        @Override public final void onInit(int status) {
            // On init failure a toast is shown and the engine is not shut down here.
            if (status == TextToSpeech.ERROR) {
                Toast.makeText(appContext, R.string.pspdf__tts_not_available, Toast.LENGTH_SHORT).show();
            } else {
                io.reactivex.a observable = io.reactivex.a.do__5(new io.reactivex.d() {

                    @Override public final void subscribe(final io.reactivex.b emitter) {

                        // Completion is signalled only from onDone. If onError fires, the
                        // completable never completes, so the cleanup callback never runs.
                        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override public final void onStart(String utteranceId) {

                            }

                            @Override public final void onDone(String utteranceId) {
                                emitter.onComplete();
                            }

                            @Override public final void onError(String utteranceId) {

                            }
                        });
                        // Speaks the text.
                        if (Build.VERSION.SDK_INT < 21) {
                            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                        } else {
                            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
                        }
                    }
                });

                SdkGlobals.getInstance();
                speechSubscription = observable
                                        .if__7(unnamed.SchedulerProvider.scheduler())
                                        .for__4(new unnamed.CompletionCallback() {
                                            // After speech finishes the session releases its own
                                            // engine, but the static session field stays set until
                                            // stop() is called.
                                            @Override public void run() {
                                                if (speechSubscription != null) {
                                                    speechSubscription.dispose(); speechSubscription = null;
                                                }
                                                tts.stop(); tts.shutdown();

                                            }
                                        });
            }
        }
    }

}
