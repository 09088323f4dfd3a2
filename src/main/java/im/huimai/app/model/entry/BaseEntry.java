/*
 * Serializable base for entry classes, with its own fixed serialVersionUID.
 */
package im.huimai.app.model.entry;

import java.io.Serializable;

public class BaseEntry implements Serializable {
    private static final long serialVersionUID = -1765603263605601821L;

}
