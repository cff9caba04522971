/*
 * Mutable holder for a list of items plus an optional offset and limit. items starts as an empty
 * list, and offset and limit stay null until they are set.
 */
package com.cylavik.util;

import java.util.LinkedList;
import java.util.List;

public class PageState {

  protected List                 items = new LinkedList();
  protected Integer        offset = null;
  protected Integer        limit = null;

  public PageState() {}
  
  public List getItems() {
    return items;
  }
  public void setItems(List anItems) {
    items = anItems;
  }
  public Integer getOffset() {
    return offset;
  }
  /**
   * The setter takes a primitive int, so once set the offset can't be cleared back to null.
   */
  public void setOffset(int anOffset) {
    offset = anOffset;
  }
  public Integer getLimit() {
    return limit;
  }
  public void setLimit(int aLimit) {
    this.limit = aLimit;
  }

}
