/*
 * Tracks a page number that starts at 1 for paged requests. nextPage moves it forward, prevPage
 * steps it back but never below 1, and setFirstPage resets it; the page size is fixed at 10.
 */
package com.torvevo.wujiang.bean;

/**
 * 分页状态，页码从 1 开始，新建即在第一页。
 */
public class Page {

    public static final int FIRST_PAGE = 1;
    public static final int PAGE_SIZE = 10;

    private int pageNo = FIRST_PAGE;

    public void setFirstPage() {
        pageNo = FIRST_PAGE;
    }

    public void nextPage() {
        pageNo++;
    }

    /**
     * 后续页请求失败时退回上一页。
     */
    public void prevPage() {
        if (pageNo > FIRST_PAGE) {
            pageNo--;
        }
    }

    public boolean isFirstPage() {
        return pageNo == FIRST_PAGE;
    }

    public int getPageNo() {
        return pageNo;
    }

    /**
     * Returns the same value as getPageNo.
     */
    public int getCurrentPage() {
        return pageNo;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }
}
