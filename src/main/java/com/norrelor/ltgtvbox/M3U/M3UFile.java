/*
 * Holds one parsed playlist, an optional header plus its entries in insertion order, and renders
 * both as text.
 */
package com.norrelor.ltgtvbox.M3U;

import java.util.LinkedList;
import java.util.List;

public class M3UFile {

    private M3UHead mHeader;
    private List<M3UItem> mItems;

    /**
     * Protected, so only classes in this package and subclasses create instances; each starts with
     * no header and an empty list.
     */
    protected  M3UFile()
    {
        mItems = new LinkedList<M3UItem>();
    }

    public void setHeader(M3UHead head){mHeader = head;}
    public M3UHead getHeader()
    {
        return mHeader;
    }
    public boolean addItem(M3UItem item)
    {
        return mItems.add(item);
    }
    public boolean addItems(List<M3UItem> list)
    {
        return mItems.addAll(list);
    }
    /**
     * Returns the stored list itself, so changes made by callers alter this file.
     */
    public List<M3UItem> getItems()
    {
        return mItems;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        if(mHeader != null)
            sb.append(mHeader.toString());
        else
            sb.append("No header");
        sb.append('\n');
        for (M3UItem m3UItem : mItems) {
            sb.append(m3UItem.toString());
            sb.append('\n');
        }
        return sb.toString();
    }
}
