// Stand-in for Vitamio's LibsChecker: playback goes through Android's own MediaPlayer, so there are no native decoders to install.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

    public static boolean checkVitamioLibs(Activity activity) {
        return true;
    }
}
