/*
 * Hosts the plugin the way the runtime would, so that module and component calls can be scripted
 * from tests or from a file. start() must run before run(lines), because it fills page, activity,
 * module, component and the elements map that commands look up. Each command is dispatched, then
 * the main looper is idled and new toasts and started activities are reported. All output goes
 * through print into out, which tests inspect. call() turns a "name method json" line into a
 * reflective call on a @UniJSMethod, giving each callback parameter a recorder that prints.
 */
package com.velrotor.txplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.taobao.weex.ui.action.BasicComponentData;

import io.dcloud.PandoraEntryActivity;
import io.dcloud.feature.uniapp.UniSDKEngine;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: does the uni-app runtime's part under Robolectric. It calls the hook's onCreate, builds
 * a page in a PandoraEntryActivity holding the tx_super_player component and a
 * view id="TX_Full_Screen_View" element with one child, creates the module and the component by
 * their registered names, then runs a script, one line each:
 * "name method [json]", "wait ms", "media source seconds", "overlay", "activity pause|resume|destroy".
 * It prints what callbacks receive, new toasts and started activities.
 * Run: mvn -q test -Dtest=UniAppHost -Dscript=example/player.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UniAppHost {

    /**
     * These names must match the ones under which TXPlayerAppProxy.onCreate registers the classes,
     * because start looks the classes up by them.
     */
    public static final String MODULE = "TX-SuperPlayer";
    public static final String COMPONENT = "tx_super_player";

    /**
     * Every printed line in order; tests read it with has() or equality and clear it between
     * phases.
     */
    public final List<String> out = new ArrayList<>();
    /**
     * Maps the first word of a command line to its target; start puts in only the module and the
     * component.
     */
    public final Map<String, Object> elements = new HashMap<>();
    public ActivityController<PandoraEntryActivity> page;
    public Activity activity;
    public UniModule module;
    public UniComponent<?> component;
    public AbsVContainer fullScreenView;
    /**
     * Index of the first shown toast not yet printed. The shown-toast list only grows, so this
     * keeps each toast from being printed twice.
     */
    private int mToasts;
    /**
     * True only in the script run, so tests that call start() directly record output without
     * printing it.
     */
    private boolean mEcho;

    @Test
    public void run() throws Exception {
        mEcho = true;
        start();
        // The script path comes from the "script" system property; blank lines and lines starting
        // with # are skipped, and each command is echoed with "> ".
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                print("> " + line);
                run(line);
            }
        }
    }

    public UniAppHost start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Registers the module and component names that the lookups below depend on.
        new TXPlayerAppProxy().onCreate(application);
        page = Robolectric.buildActivity(PandoraEntryActivity.class).setup();
        activity = page.get();
        UniSDKInstance instance = new UniSDKInstance(activity);
        // The parentless root element's host view becomes the activity's content, so the component
        // and the full-screen element sit inside the activity.
        AbsVContainer root = element(instance, null, "page");
        activity.setContentView(root.getHostView());

        module = UniSDKEngine.getModule(MODULE).getConstructor().newInstance();
        // The component is built through its (UniSDKInstance, AbsVContainer, AbsComponentData)
        // constructor with empty attributes, under the root.
        component = UniSDKEngine.getComponent(COMPONENT)
                .getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                .newInstance(instance, root, new BasicComponentData(new HashMap<>()));
        root.getHostView().addView(component.getHostView());
        // The TX_Full_Screen_View element gets exactly one child, which the full-screen test
        // expects to move into the player and back.
        fullScreenView = element(instance, root, "TX_Full_Screen_View");
        fullScreenView.getHostView().addView(element(instance, fullScreenView, "controls").getHostView());
        root.getHostView().addView(fullScreenView.getHostView());
        elements.put(MODULE, module);
        elements.put(COMPONENT, component);
        // Runs work posted during construction before the first command.
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    private static AbsVContainer element(UniSDKInstance instance, AbsVContainer parent, String id) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("id", id);
        return new AbsVContainer(instance, parent, new BasicComponentData(attrs));
    }

    public UniAppHost run(String... lines) throws Exception {
        for (String line : lines) {
            // Splitting into at most three words keeps any spaces in the JSON. For example,
            // "tx_super_player seek 6" gives target, method name and the argument "6".
            String[] words = line.trim().split("\\s+", 3);
            switch (words[0]) {
                case "wait":
                    // idleFor advances the main looper's clock, running delayed tasks that fall
                    // due within the given milliseconds.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(words[1])));
                    break;
                case "media":
                    // The length is given in seconds and stored in milliseconds, so "media url 5"
                    // becomes 5000 with a preparation delay of 0.
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(words[1]),
                            new ShadowMediaPlayer.MediaInfo(Integer.parseInt(words[2]) * 1000, 0));
                    break;
                case "overlay":
                    // Makes Settings.canDrawOverlays report true from here on.
                    ShadowSettings.setCanDrawOverlays(true);
                    break;
                case "activity":
                    activity(words[1]);
                    break;
                default:
                    call(elements.get(words[0]), words[1], words.length > 2 ? words[2] : null);
            }
            // Idling after each command lets callbacks posted to the main thread print before the
            // next command runs.
            shadowOf(Looper.getMainLooper()).idle();
            report();
        }
        return this;
    }

    /**
     * pause and resume step the page lifecycle and then notify the component. Any other word
     * destroys the page and then notifies the module.
     */
    private void activity(String what) {
        if (what.equals("pause")) {
            page.pause();
            component.onActivityPause();
        } else if (what.equals("resume")) {
            page.resume();
            component.onActivityResume();
        } else {
            page.pause().stop().destroy();
            module.onActivityDestroy();
        }
    }

    private void call(Object target, String name, String json) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(UniJSMethod.class)) {
                Object value = json == null ? null : JSON.parse(json);
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = types[i] == UniJSCallback.class
                            ? callback(name) : TypeUtils.cast(value, types[i], ParserConfig.getGlobalInstance());
                }
                method.invoke(target, args);
                return;
            }
        }
        throw new IllegalArgumentException("no @UniJSMethod " + name + " in " + target);
    }

    /**
     * Prints "method <- json"; the keep-alive call prints the same way, so output does not show
     * which of the two was used.
     */
    private UniJSCallback callback(String name) {
        return new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                print(name + " <- " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }

    /**
     * Prints only toasts added since the last report, reading their text from the shadow's private
     * "text" field. Then drains the queue of started activities, printing each intent as its
     * toUri(0) form.
     */
    private void report() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; mToasts < toasts.size(); mToasts++) {
            print("toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(mToasts)), "text"));
        }
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            print("start: " + intent.toUri(0));
        }
    }

    /**
     * Always records the line; echoes it to standard output only in script mode.
     */
    public void print(String line) {
        if (mEcho) {
            System.out.println(line);
        }
        out.add(line);
    }
}
