/*
 * Replays a script of jsCall lines against the launched app. For each line it prints the returned
 * string and the engine commands evaluated for that line. It then pauses and resumes the activity
 * and prints what that evaluated.
 */
package org.cocos2dx.javascript;

import com.fenrelia.KYPlatform;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * Starts the app (Robolectric is its host) and plays the game's side: one jsCall a line from the file named by
 * -Dcalls, printing what each call returned and every callback the engine was asked to evaluate.
 * Run it with the README's start command; its name does not end in Test, so the test run leaves it out.
 */
public class GameStart extends GameHarness {

    @Override
    public void startGame() {
        launch();
    }

    @Test
    public void play() throws Exception {
        // Without -Dcalls, the example script under stubs is read, resolved against the working
        // directory.
        String calls = System.getProperty("calls", "stubs/org/cocos2dx/lib/example-calls.txt");
        for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("//")) {
                continue;
            }
            String result = KYPlatform.jsCall(line);
            idle();
            System.out.println("== jsCall(\"" + line + "\") returned \"" + result + "\"");
            // The list is copied for printing and then cleared, so each line's block shows only
            // commands evaluated since the previous line.
            for (String command : new ArrayList<>(Cocos2dxJavascriptJavaBridge.evaluated)) {
                System.out.println("==   engine: " + command);
            }
            Cocos2dxJavascriptJavaBridge.evaluated.clear();
        }
        controller.pause().resume();
        idle();
        System.out.println("== the player leaves the game and comes back");
        // The list was cleared after the last line, so only commands evaluated during the pause
        // and resume appear here.
        for (String command : Cocos2dxJavascriptJavaBridge.evaluated) {
            System.out.println("==   engine: " + command);
        }
    }
}
