/*
 * Callback contract whose single method receives a list of any element type.
 */
package com.renrorix.software.dwd.listener;

import java.util.List;

public interface ListCallback {

    void onList(List<?> files);
}
