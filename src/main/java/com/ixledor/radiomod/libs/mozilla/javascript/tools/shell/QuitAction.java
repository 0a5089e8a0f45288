package com.ixledor.radiomod.libs.mozilla.javascript.tools.shell;

import com.ixledor.radiomod.libs.mozilla.javascript.Context;

/**
 *
 * Implementors of this interface are intended to perform actions
 * in response to an explicit request to terminate execution.  Examples
 * of this sort of request are a call to the System.exit() method or
 * a user's signal to quit an interactive session with prejudice.
 */

public interface QuitAction
{
    /**
     * Invoke this quit action.
     *
     * @param cx the current context
     * @param exitCode the desired exitCode
     */
    public void quit(Context cx, int exitCode);
}
