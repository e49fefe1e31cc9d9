/*
 * Callback pair: one method receives a playlist header, the other a single playlist entry.
 */
package com.norrelor.ltgtvbox.M3U;

public interface M3UHandler {
    public void onReadEXTM3U(M3UHead head);
    public void onReadEXTINF(M3UItem item);

}
