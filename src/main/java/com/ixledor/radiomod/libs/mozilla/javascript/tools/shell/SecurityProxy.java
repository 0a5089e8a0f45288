package com.ixledor.radiomod.libs.mozilla.javascript.tools.shell;

import com.ixledor.radiomod.libs.mozilla.javascript.Context;
import com.ixledor.radiomod.libs.mozilla.javascript.Scriptable;
import com.ixledor.radiomod.libs.mozilla.javascript.SecurityController;

/**
 * SecurityController used by the shell to process script files.
 */

public abstract class SecurityProxy extends SecurityController
{
    /**
     * Process the script file at the given path in the given scope.
     */
    protected abstract void callProcessFileSecure(Context cx, Scriptable scope, String path);
}
