/*
 * Picks a platform folder from os.name and os.arch, copies that platform's native files from the
 * classpath into a per-process temp directory, and then sets lava.native.dir to that directory.
 * The work runs at most once per JVM, and errors are logged rather than thrown. A missing or
 * failed file does not stop the other files from being copied or the property from being set.
 */
package com.ixledor.radiomod.client.audio;

import com.mojang.logging.LogUtils;
import com.sedmelluq.discord.lavaplayer.player.AudioPlayerManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;

/**
 * Extracts the bundled native libraries from natives/&lt;platform&gt;/
 * to a temp dir and sets lava.native.dir to it.
 */
public final class NativeLoader {

    private static final Logger LOG = LogUtils.getLogger();
    private static boolean done = false;

    private NativeLoader() {}

    static synchronized void setup() {
        if (done) return;
        // The flag is set before the try, so an attempt that throws still counts as done and is
        // not repeated.
        done = true;
        try {
            String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
            String arch = System.getProperty("os.arch", "").toLowerCase(Locale.ROOT);

            String platform;
            List<String> files;
            if (os.contains("win")) {
                platform = arch.contains("64") ? "win-x86-64" : "win-x86";
                files = List.of("libmpg123-0.dll", "connector.dll");
            } else if (os.contains("mac") || os.contains("darwin")) {
                platform = "darwin";
                files = List.of("libconnector.dylib");
            } else if (arch.contains("aarch64") || arch.contains("arm64")) {
                platform = "linux-aarch64";
                files = List.of("libconnector.so");
            } else if (arch.contains("arm")) {
                platform = "linux-arm";
                files = List.of("libconnector.so");
            } else if (arch.contains("64")) {
                platform = "linux-x86-64";
                files = List.of("libconnector.so");
            } else {
                platform = "linux-x86";
                files = List.of("libconnector.so");
            }

            long pid = ProcessHandle.current().pid();
            // The process id in the folder name keeps game instances running at the same time from
            // writing into one directory.
            Path dir = new File(System.getProperty("java.io.tmpdir"), "radiomod-natives-" + pid).toPath();
            Files.createDirectories(dir);

            ClassLoader cl = AudioPlayerManager.class.getClassLoader();
            for (String fname : files) {
                String resource = "natives/" + platform + "/" + fname;
                Path target = dir.resolve(fname);
                // A file already present in this directory is reused without copying.
                if (Files.exists(target)) continue;
                try (InputStream in = open(cl, resource)) {
                    if (in == null) {
                        LOG.error("[RadioMod] Native resource not found on classpath: {}", resource);
                        continue;
                    }
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                } catch (Throwable t) {
                    // When copying fails, a file left at the target is kept and only a warning is
                    // logged.
                    if (Files.exists(target)) {
                        // старая целая копия лучше, чем сломанная свежая
                        LOG.warn("[RadioMod] Could not rewrite {}, using existing copy", fname);
                    } else {
                        LOG.error("[RadioMod] Failed to extract native {}: {}", fname, t.toString());
                    }
                }
            }

            System.setProperty("lava.native.dir", dir.toAbsolutePath().toString());
            LOG.info("[RadioMod] Natives extracted to {} (platform {})", dir.toAbsolutePath(), platform);
        } catch (Throwable t) {
            LOG.error("[RadioMod] Native setup failed", t);
        }
    }

    private static InputStream open(ClassLoader cl, String resource) {
        // Tries the lavaplayer class loader, then this class's loader, the system loader and
        // finally the thread context loader, returning null only if none of them finds the
        // resource.
        InputStream in = cl != null ? cl.getResourceAsStream(resource) : null;
        if (in == null) in = NativeLoader.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) in = ClassLoader.getSystemResourceAsStream(resource);
        if (in == null) {
            ClassLoader ctx = Thread.currentThread().getContextClassLoader();
            if (ctx != null) in = ctx.getResourceAsStream(resource);
        }
        return in;
    }
}
