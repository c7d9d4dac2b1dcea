/*
 * Holds one page of results with paging metadata, and items takes its element type from the Type
 * passed to BasePageResponse.getJsonType.
 */
package com.galdarix.oven.domain.http;

import java.util.List;

public class PagerReponse<T> {
    public int totalCount;
    public int offset;
    public int limit;
    public int page;
    public int totalPages;
    public boolean firstPage, lastPage, hasPrePage, hasNextPage;
    public List<Integer> slider;
    public int prePage;
    public int nextPage;
    public int startRow;
    public int endRow;
    public List<T> items;
}
