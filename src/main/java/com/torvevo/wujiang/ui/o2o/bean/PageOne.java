/*
 * Search paging state: pageNo starts at Page.FIRST_PAGE, nextPage increments it without bound,
 * setFirstPage resets it, and the page size is Page.PAGE_SIZE.
 */
package com.torvevo.wujiang.ui.o2o.bean;

import com.torvevo.wujiang.bean.Page;

/**
 * 搜索用的分页状态，页码从 1 开始，新建即在第一页。
 */
public class PageOne {

    private int pageNo = Page.FIRST_PAGE;

    public void setFirstPage() {
        pageNo = Page.FIRST_PAGE;
    }

    public void nextPage() {
        pageNo++;
    }

    public boolean isFirstPage() {
        return pageNo == Page.FIRST_PAGE;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return Page.PAGE_SIZE;
    }
}
