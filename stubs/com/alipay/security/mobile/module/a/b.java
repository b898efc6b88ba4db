// Stands in for the file helper of the bundled Alipay security module (outside payment SDK):
// reads one log file of the log directory for upload.
package com.alipay.security.mobile.module.a;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class b {

    /**
     * Returns the content of dir/fileName, or "" when it cannot be read.
     */
    public static String a(String dir, String fileName) {
        try {
            return new String(Files.readAllBytes(new File(dir, fileName).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
