package com.pelvivex.xpinyin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hjq.bar.TitleBar;
import com.pelvivex.xpinyin.content.CacheConfigKey;
import com.pelvivex.xpinyin.content.Common;
import com.pelvivex.xpinyin.utils.CacheUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host of every test: the stub backend behind the proxy setting, and the phone's sound device. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Created on the first test and kept for the later ones, so the proxy setting is made only
     * once.
     */
    protected static BackendServer server;
    /** The four choices of a quiz. */
    protected static final int[] CHOICES = {R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4};
    /** Every sound handed to a MediaPlayer, in order. */
    protected static final List<DataSource> sounds = new ArrayList<>();
    /** Every MediaPlayer the app made, in order. */
    protected static final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUpHost() throws IOException {
        if (server == null) {
            server = new BackendServer().useAsProxy();
        }
        // Set before every test so each one starts with the app's own version code.
        server.versionCode = Common.VERSION_CODE;
        // MediaPlayer 所需的声音设备：每个音频都存在，时长 100ms
        sounds.clear();
        // Every source counts as present and lasts 100 ms, so playback ends quickly and completion
        // handlers run. Each lookup is recorded in the order it happens.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        players.clear();
        // Records each player when it is created, so tests can check release by position.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** The user has agreed to the privacy policy before (not a fresh install). */
    protected static void agreed() {
        Map<String, Object> consent = new HashMap<>();
        // The consent flag is the key name stored under itself in a file of the same name, as the
        // consent screen writes it.
        consent.put(CacheConfigKey.PRIVICY_KEY, CacheConfigKey.PRIVICY_KEY);
        CacheUtils.saveSettingNote(RuntimeEnvironment.getApplication(), CacheConfigKey.PRIVICY_KEY, consent);
    }

    /** The last sound handed to a MediaPlayer was this raw resource. */
    protected static void assertSound(String rawName) {
        Context app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(rawName, "raw", app.getPackageName());
        assertTrue("no raw sound " + rawName, id != 0);
        // Compares against the newest recorded sound. It throws if no sound was recorded at all.
        assertEquals(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id), sounds.get(sounds.size() - 1));
    }

    protected static boolean released(MediaPlayer player) {
        // END is the state a player reaches after release().
        return shadowOf(player).getState() == ShadowMediaPlayer.State.END;
    }

    /** The last sound plays to its end and its player is then released. */
    protected static void lastPlayerReleasedAfterItsSound() {
        MediaPlayer last = players.get(players.size() - 1);
        // Playback and release run through the looper, so this has to wait rather than check once.
        waitFor("the player to be released", () -> released(last));
    }

    /** Opens a screen with its button on the main menu. */
    protected static <T extends Activity> T fromMenu(int button, Class<T> type) {
        agreed();
        MainActivity menu = start(MainActivity.class);
        menu.findViewById(button).performClick();
        return follow(menu, type);
    }

    /** Opens the screen that the title bar's right part leads to. */
    protected static <T extends Activity> T rightOf(Activity from, Class<T> type) {
        ((TitleBar) from.findViewById(R.id.head_bar)).getRightView().performClick();
        return follow(from, type);
    }

    /** The quiz choice that shows the answer, or (right false) one that does not. */
    protected static RadioButton choice(Activity quiz, String answer, boolean right) {
        for (int id : CHOICES) {
            RadioButton button = quiz.findViewById(id);
            // A choice shows its text, two spaces, then the answer. With right false, the first
            // choice that does not end that way is returned.
            if (button.getText().toString().endsWith("  " + answer) == right) {
                return button;
            }
        }
        // No choice matches.
        throw new AssertionError();
    }

    /** Runs the main looper until the condition holds (background work and network included). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Gives up after 10 s. Each round moves the main looper's clock 20 ms and sleeps 20 ms of
        // real time, so background threads can post back.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs anything the last step posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, and makes it visible. A
        // null intent gets a default one.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    /** Starts the activity that the given one asked for, as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Reading the next started intent removes it, so each started screen can be followed only
        // once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + ", got " + next, next != null && type.getName().equals(next.getComponent().getClassName()));
        return start(type, next);
    }

    /** All views of the type below the view, in layout order. */
    protected static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A match is not searched further. A Button or EditText counts as a TextView itself.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    protected static List<TextView> texts(View view) {
        return views(view, TextView.class);
    }

    protected static TextView text(View root, String text) {
        for (TextView view : texts(root)) {
            // Needs the whole text to be equal, newlines included. The first match in layout order
            // wins.
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        throw new AssertionError("no view shows " + text);
    }
}
