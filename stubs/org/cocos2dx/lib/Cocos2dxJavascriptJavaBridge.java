// Stand-in for the Cocos2d-x JS bridge (no JS engine here): prints each command and keeps it for readers.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    /** Every command the game would have evaluated, oldest first. */
    public static final List<String> evaluated = Collections.synchronizedList(new ArrayList<String>());

    public static void evalString(String command) {
        // Nothing is run; the engine evaluates the script natively.
        System.out.println("#evalString:" + command);
        evaluated.add(command);
    }
}
