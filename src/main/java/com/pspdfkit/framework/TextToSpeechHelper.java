/*
 * Reads text aloud with the platform text-to-speech engine, holding the current session in a
 * static field that stop() tears down. Creating a TtsSession starts the engine; when onInit
 * reports success, a Completable subscribed on the io scheduler registers a progress listener and
 * speaks the text. Its completion, from onDone or onError, disposes the subscription and stops and
 * shuts down the engine.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.Toast;

import com.pspdfkit.R;

import java.util.Collections;
import java.util.HashMap;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

public final class TextToSpeechHelper {

    /**
     * The session holds the application context, not the context passed in.
     */
    @SuppressLint("StaticFieldLeak")
    public static TtsSession session;

    /**
     * Stops speaking TTS text.
     */
    public static void stop() {
        // A null session is a no-op. The subscription is disposed first, so its completion cleanup
        // does not also run; then the engine is stopped and shut down and the field cleared.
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
        private static final String UTTERANCE_ID = "tts";

        private final Context appContext;
        private TextToSpeech tts;
        private Disposable speechSubscription;

        private String text;

        public TtsSession(Context context, String text) {
            // Only the application context is kept, so the session holds no activity.
            appContext = context.getApplicationContext();
            // onInit arrives asynchronously after construction.
            tts = new TextToSpeech(appContext, this);
            this.text = text;
        }

        @Override public final void onInit(int status) {
            // On init failure a toast is shown and the engine is shut down.
            if (status == TextToSpeech.ERROR) {
                Toast.makeText(appContext, R.string.pspdf__tts_not_available, Toast.LENGTH_SHORT).show();
                tts.shutdown();
            } else {
                // Nothing runs until the subscribe call below, which starts it on an io thread.
                Completable speech = Completable.create(new CompletableOnSubscribe() {

                    @Override public final void subscribe(final CompletableEmitter emitter) {

                        // Completion is signalled from onDone and from onError, so the cleanup
                        // callback runs either way.
                        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override public final void onStart(String utteranceId) {

                            }

                            @Override public final void onDone(String utteranceId) {
                                emitter.onComplete();
                            }

                            @Override public final void onError(String utteranceId) {
                                emitter.onComplete();
                            }
                        });
                        // Speaks the text, under an utterance id: onDone comes only for those.
                        if (Build.VERSION.SDK_INT < 21) {
                            // Before API 21 the utterance id goes in a HashMap of params; the
                            // singleton map is copied into one because speak takes a HashMap.
                            tts.speak(text, TextToSpeech.QUEUE_FLUSH, new HashMap<>(Collections.singletonMap(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, UTTERANCE_ID)));
                        } else {
                            // From API 21 the id is its own argument and no params bundle is
                            // needed.
                            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID);
                        }
                    }
                });

                SdkGlobals.ensureInitialized();
                // Stored so stop() can dispose it before the speech ends.
                speechSubscription = speech
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new Action() {
                                            @Override public void run() {
                                                // On completion the session cleans up after itself:
                                                // it drops the subscription and releases the engine,
                                                // while the static session field is left as is.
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
