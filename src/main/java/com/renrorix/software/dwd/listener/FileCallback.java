/*
 * Callback contract whose single method receives one File object.
 */
package com.renrorix.software.dwd.listener;

import java.io.File;

public interface FileCallback {

    void onFile(File file);
}
