// Stand-in for the Xiaomi push SDK (MiPush): only the members this app calls.
package com.xiaomi.mipush.sdk;

import java.util.ArrayList;
import java.util.List;

/** The result of a push command. Nothing fills it here; the result code defaults to -1 (failed). */
public class MiPushCommandMessage {

    private String command;
    private final List<String> commandArguments = new ArrayList<String>();
    private long resultCode = -1L;

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }
}
